package com.briravex.apks_exporter

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.documentfile.provider.DocumentFile
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.briravex.utilities.FileUtilities
import com.briravex.utilities.LogUtilities
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import javax.inject.Inject

/** Exports, shares and installs APKs, and schedules and runs the automatic backup. */
class MainService @Inject constructor(@param:ApplicationContext private val context: Context) {

    /**
     * Writes the app's APKs into the save folder: `<name>.apk`, a folder `<name>` of APKs, or one
     * `.zip`/`.apkm` archive, as the Backup format settings say. Returns the name written.
     */
    suspend fun export(item: AppItem, preferences: ApplicationPreferences): String {
        // The save folder is a document tree picked earlier; every file below is created through
        // DocumentFile inside it.
        val folderUri = preferences.readDoBackupString(stringPreferencesKey("save-folder-uri"), ApplicationPreferences.SAVE_FOLDER_URI_DEFAULT)
        val saveAsZip = preferences.readDoBackupBoolean(booleanPreferencesKey("save-as-zip-file"), ApplicationPreferences.SAVE_AS_ZIP_FILE_DEFAULT)
        val useApkm = preferences.readDoBackupBoolean2(booleanPreferencesKey("use-apkm-extension"), ApplicationPreferences.USE_APKM_EXTENSION_DEFAULT)
        val plainSingle = preferences.readDoBackupBoolean3(booleanPreferencesKey("do-not-compress-single-files"), ApplicationPreferences.DO_NOT_COMPRESS_SINGLE_FILES_DEFAULT)
        // When the tree cannot be opened, the export stops with IOException before any file is
        // created.
        val folder = DocumentFile.fromTreeUri(context, Uri.parse(folderUri)) ?: throw IOException("No save folder")
        val app = item.packageInfo.applicationInfo!!
        // The base APK always comes first, then the splits. splitSourceDirs is null for a
        // single-APK app, so the list then holds one file; with two splits it holds three.
        val apks = listOf(File(app.sourceDir)) + app.splitSourceDirs.orEmpty().map(::File)
        // Index-aligned with apks: the first entry is always named "base.apk" whatever the source
        // file is called, and each split keeps its own file name.
        val entryNames = listOf("base.apk") + apks.drop(1).map { it.name }
        val name = "${item.appLabel}_${item.version}"
        // An archive is written when zip is on, unless "do not compress single files" is also on
        // and there is exactly one APK. That case falls through to the plain `<name>.apk` branch.
        if (saveAsZip && !(plainSingle && apks.size == 1)) {
            val fileName = "$name.${if (useApkm) "apkm" else "zip"}"
            val document = folder.createFile("application/octet-stream", fileName) ?: throw IOException("Cannot create $fileName")
            // Closing the ZipOutputStream through use writes the archive's central directory and
            // closes the document's stream.
            ZipOutputStream(context.contentResolver.openOutputStream(document.uri)!!).use { zip ->
                apks.forEachIndexed { index, apk ->
                    zip.putNextEntry(ZipEntry(entryNames[index]))
                    // Each entry is copied in full before closeEntry, so entries never interleave.
                    apk.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
            return fileName
        }
        val single = apks.size == 1
        // A single APK goes straight into the save folder. Several APKs go into a new sub-folder
        // named `<name>`, as base.apk plus the split names.
        val target = if (single) folder else folder.createDirectory(name) ?: throw IOException("Cannot create $name")
        apks.forEachIndexed { index, apk ->
            val fileName = if (single) "$name.apk" else entryNames[index]
            val document = target.createFile(APK_MIME_TYPE, fileName)
            // The first failed copy throws, and files already written in this run are left in
            // place.
            if (document == null || !FileUtilities.copyFile(context, apk, document)) throw IOException("Cannot write $fileName")
        }
        return if (single) "$name.apk" else name
    }

    /** Copies the app's base APK into the cache and offers it to other apps. */
    fun share(activity: Activity, item: AppItem) {
        // The path comes from label and version only, so sharing the same app version again reuses
        // the same cache file. Only the base APK is shared, never the splits.
        val file = File(context.cacheDir, "shared/${item.appLabel}_${item.version}.apk")
        file.parentFile!!.mkdirs()
        FileUtilities.copyFile(File(item.packageInfo.applicationInfo!!.sourceDir), file)
        // The authority must be `<package>.provider`, the one the FileProvider is registered
        // under, or getUriForFile throws. The grant flag lets the chosen app read the content URI.
        val intent = Intent(Intent.ACTION_SEND).setType(APK_MIME_TYPE)
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "${context.packageName}.provider", file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Writes the picked APK, or every APK inside the picked archive, into one installer session and
     * commits it. Returns false, with no session opened, when the file holds no APK.
     */
    fun install(uri: Uri): Boolean {
        val installer = context.packageManager.packageInstaller
        var session: PackageInstaller.Session? = null
        fun write(name: String, input: InputStream) {
            // The session is created lazily on the first APK. A file without any APK therefore
            // never opens one, and all APKs of an archive land in the same session.
            val current = session ?: installer.openSession(
                installer.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL))
            ).also { session = it }
            // Offset 0 and length -1, because the size of a stream is not known in advance.
            current.openWrite(name, 0, -1).use { output ->
                input.copyTo(output)
                // fsync flushes the written bytes to storage before the stream closes and the
                // session is committed.
                current.fsync(output)
            }
        }
        // The display name decides the path. A name ending in ".apk" in any case is written as one
        // APK, and anything else, including an empty name, is read as a ZIP archive.
        val name = displayName(uri)
        context.contentResolver.openInputStream(uri)!!.use { input ->
            if (name.endsWith(".apk", true)) write(name, input)
            else ZipInputStream(input).let { zip ->
                generateSequence { zip.nextEntry }.filter { !it.isDirectory && it.name.endsWith(".apk", true) }
                    .forEach { write(FileUtilities.getFileName(it.name), zip) }
            }
        }
        // The broadcast is limited to this package. It is mutable because the installer adds its
        // status extras to the intent.
        val result = PendingIntent.getBroadcast(context, 0, Intent(INSTALL_RESULT).setPackage(context.packageName), PendingIntent.FLAG_MUTABLE)
        // Commit, then close the session. No session means no APK was found, so false is returned.
        session?.use { it.commit(result.intentSender) } ?: return false
        return true
    }

    /** The name of a picked document, as its provider gives it. */
    fun displayName(uri: Uri): String =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }.orEmpty()

    /** Marks an app for automatic backup, or unmarks it and drops its per-app entries. */
    suspend fun setAppAutoBackup(preferences: ApplicationPreferences, packageName: String, on: Boolean) {
        // Stored under "<package>-auto-backup", the same key autoBackup reads.
        if (on) preferences.writeCanAutomaticallyBackup("$packageName-$AUTO_BACKUP_SUFFIX", true)
        else preferences.batch { ApplicationPreferencesRemovePackageEdit(packageName)(this) }
    }

    /** Stores the automatic backup setting and schedules its runs, or cancels them. */
    fun setAutoBackup(on: Boolean) {
        // Blocks the caller until the setting is stored and the work is scheduled or cancelled.
        // REPLACE restarts the 24-hour delay from now.
        runBlocking {
            val preferences = ApplicationPreferences.instance
            preferences.putPreference7("auto-backup-apps", on)
            if (on) schedule(preferences, BACKUP_INTERVAL, ExistingWorkPolicy.REPLACE)
            else WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }

    /** Starts a backup run now, in place of the scheduled one. */
    fun backupNow() {
        // A delay of 0 with REPLACE takes the place of the pending run. autoBackup then schedules
        // the next 24-hour run itself.
        runBlocking { schedule(ApplicationPreferences.instance, 0, ExistingWorkPolicy.REPLACE) }
    }

    private suspend fun schedule(preferences: ApplicationPreferences, delay: Long, policy: ExistingWorkPolicy) {
        val request = OneTimeWorkRequestBuilder<MainBackupWorker>().setInitialDelay(delay, TimeUnit.MILLISECONDS).build()
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, policy, request)
        // Stored as epoch milliseconds. Scheduling with BACKUP_INTERVAL stores now + 86,400,000.
        setNextExecutionTimePut(preferences, "next-execution-time", System.currentTimeMillis() + delay)
    }

    /**
     * One automatic backup run: exports each marked app whose version changed since its last
     * backup, notifies, tells the settings screen that the run ended and schedules the next run.
     */
    suspend fun autoBackup(preferences: ApplicationPreferences) {
        val packageManager = context.packageManager
        val packages = packageManager.getInstalledPackages(0)
        // Entries of uninstalled packages are dropped before the loop.
        preferences.cleanupOrphanedPreferences(packages.map { it.packageName }.toSet())
        // 0 means no run has finished yet.
        val lastRun = preferences.getPreference(longPreferencesKey("last-backup-time"), 0L)
        val markNewApps = doAutoBackupAppsGetBoolean(preferences, booleanPreferencesKey("auto-backup-for-new-apps"), ApplicationPreferences.AUTO_BACKUP_FOR_NEW_APPS_DEFAULT)
        val useAppLabel = preferences.readDoBackupBoolean4(booleanPreferencesKey("use-app-label"), ApplicationPreferences.USE_APP_LABEL_DEFAULT)
        val useLongVersion = preferences.readFlagPreference(booleanPreferencesKey("use-long-version-number"), ApplicationPreferences.USE_LONG_VERSION_NUMBER_DEFAULT)
        val backedUp = mutableListOf<String>()
        var errors = 0
        for (info in packages) {
            val packageName = info.packageName
            // Requiring lastRun > 0 keeps the first run from marking every installed app, since
            // every install time is later than 0.
            if (markNewApps && lastRun > 0 && info.firstInstallTime > lastRun) setAppAutoBackup(preferences, packageName, true)
            if (!preferences.readCanAutomaticallyBackup(booleanPreferencesKey("$packageName-$AUTO_BACKUP_SUFFIX"), false)) continue
            val versionKey = "$packageName-$BACKED_UP_VERSION_SUFFIX"
            // -1 means never backed up. Any change of longVersionCode, up or down, triggers an
            // export, and an equal one skips the app.
            if (preferences.getPreference(longPreferencesKey(versionKey), -1L) == info.longVersionCode) continue
            try {
                val item = AppItem.of(info, packageManager, useAppLabel, useLongVersion)
                export(item, preferences)
                // The version is stored only after a successful export, so a failed app is tried
                // again on the next run.
                doAutoBackupAppsPut(preferences, versionKey, info.longVersionCode)
                backedUp += item.appLabel
            } catch (e: Exception) {
                LogUtilities.show(MainService::class.java, e)
                errors++
            }
        }
        // Written even when some apps failed. Apps installed after this moment count as new on the
        // next run.
        doAutoBackupAppsPut(preferences, "last-backup-time", System.currentTimeMillis())
        // A run with nothing exported and no errors keeps the previous summary and posts no
        // notification.
        if (backedUp.isNotEmpty() || errors > 0) {
            preferences.putPreference("last-backed-app-packages", backedUp.joinToString(", "))
            preferences.putPreference("last-backup-errors-count", errors.toString())
            notifyBackup(backedUp, errors)
        }
        // Always sent and limited to this package, so the settings screen's receiver learns the
        // run ended.
        context.sendBroadcast(Intent(BACKUP_FINISHED).setPackage(context.packageName))
        if (setNextExecutionTimeGetBoolean(preferences, booleanPreferencesKey("auto-backup-apps"), ApplicationPreferences.AUTO_BACKUP_APPS_DEFAULT))
            // APPEND_OR_REPLACE because this runs inside the unique work itself, and REPLACE would
            // cancel the running worker.
            schedule(preferences, BACKUP_INTERVAL, ExistingWorkPolicy.APPEND_OR_REPLACE)
    }

    private fun notifyBackup(backedUp: List<String>, errors: Int) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // Creating a channel that already exists does not change it, so this is repeated on every
        // run.
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.backup_notification_channel), NotificationManager.IMPORTANCE_LOW))
        val dismissed = PendingIntent.getBroadcast(context, 0,
            Intent(NOTIFICATION_DISMISSED).setClass(context, AutoBackupDismissedReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)
        // A fixed ID, so each run's notification replaces the previous one.
        manager.notify(NOTIFICATION_ID, Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_open_app)
            .setContentTitle(context.getString(R.string.backup_notification_title, backedUp.size))
            .setContentText(context.getString(R.string.backup_notification_text, backedUp.joinToString(", "), errors.toString()))
            .setDeleteIntent(dismissed)
            .build())
    }

    companion object {
        const val AUTO_BACKUP_SUFFIX = "auto-backup"
        const val BACKED_UP_VERSION_SUFFIX = "backed-up-version"
        /** The suffixes of the per-app keys, "<package>-<suffix>". */
        val APP_SUFFIXES = listOf(AUTO_BACKUP_SUFFIX, BACKED_UP_VERSION_SUFFIX)
        const val APK_MIME_TYPE = "application/vnd.android.package-archive"
        const val WORK_NAME = "automatic-backup"
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms.
         */
        const val BACKUP_INTERVAL = 24 * 60 * 60 * 1000L
        const val CHANNEL_ID = "automatic-backup"
        const val NOTIFICATION_ID = 1
        const val NOTIFICATION_DISMISSED = "com.briravex.apks_exporter.NOTIFICATION_DISMISSED"
        const val BACKUP_FINISHED = "com.briravex.apks_exporter.BACKUP_FINISHED"
        const val INSTALL_RESULT = "com.briravex.apks_exporter.INSTALL_RESULT"
    }
}
