/*
 * Runs the automatic backup worker directly, outside WorkManager's scheduler, and writes to a
 * folder served by a stub documents provider. Each test installs fake apps and marks some of them
 * for auto-backup through MainService. It then runs the worker once per step and reads the
 * notifications it posted and the preferences it left behind. setUp points the save folder at the
 * stub and turns auto-backup on before every test.
 */
package com.briravex.apks_exporter

import android.app.Notification
import android.app.NotificationManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.briravex.stubs.FolderDocumentsProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AndroidJUnit4::class)
class AutoBackupTest : AppTest() {
    /**
     * Backing directory for the stub provider's tree; exported APKs land here, so tests list it to
     * see what was written.
     */
    private val folder by lazy { File(main.filesDir, "storage") }
    /**
     * A getter rather than a stored value, so each read returns the notifications posted at that
     * moment.
     */
    private val notifications get() = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications
    private val preferences get() = ApplicationPreferences.instance

    @Before
    fun setUp() {
        store("save-folder-uri", FolderDocumentsProvider.register(folder).toString())
        store("auto-backup-apps", true)
    }

    /** One run of the worker, built by the factory that Main gives WorkManager. */
    private fun run(): List<Notification> {
        // Clears earlier notifications so the returned list holds only what this run posted; an
        // empty list means nothing was backed up.
        main.getSystemService(NotificationManager::class.java)!!.cancelAll()
        val worker = TestListenableWorkerBuilder<MainBackupWorker>(main).setWorkerFactory(main.workManagerConfiguration.workerFactory).build()
        // doWork is called synchronously under runBlocking, and any result other than success
        // fails the test at once.
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        return notifications
    }

    private fun mark(packageName: String) = runBlocking { main.mainService.setAppAutoBackup(preferences, packageName, true) }

    private fun text(notification: Notification) = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun markedAppsAreBackedUpOncePerVersion() {
        installApp("com.example.alpha", "Alpha")
        installApp("com.example.bravo", "Bravo")
        installApp("com.example.other", "Other")
        mark("com.example.alpha")
        mark("com.example.bravo")
        // The text joins the labels of the backed-up apps with ", " and then appends the error
        // count; Other was not marked, so it does not appear.
        assertEquals("Alpha, Bravo · errors: 0", text(run().single()))
        // Each marked app gets one file named label_versionName.apk.
        assertEquals(listOf("Alpha_1.0.apk", "Bravo_1.0.apk"), folder.list()!!.sorted())
        assertEquals("Alpha, Bravo", ApplicationPreferences.get("last-backed-app-packages", ""))
        assertTrue(WorkManager.getInstance(main).getWorkInfosForUniqueWork(MainService.WORK_NAME).get().isNotEmpty())
        assertTrue(ApplicationPreferences.get("next-execution-time", 0L) > System.currentTimeMillis())
        // A second run with unchanged versions backs nothing up and posts no notification.
        assertTrue(run().isEmpty())
        // Reinstalling Alpha at version 2.0 makes it due again, while Bravo is skipped.
        installApp("com.example.alpha", "Alpha", "2.0", 2)
        assertEquals("Alpha · errors: 0", text(run().single()))
        assertTrue(File(folder, "Alpha_2.0.apk").exists())
        runBlocking { main.mainService.setAppAutoBackup(preferences, "com.example.alpha", false) }
        // Unmarking an app must remove every preference key that starts with its package name
        // followed by a dash.
        assertFalse(runBlocking { preferences.dataStore.data.first() }.asMap().keys.any { it.name.startsWith("com.example.alpha-") })
    }

    @Test
    fun newAppsAreMarkedWhenAutoBackupForNewAppsIsOn() {
        store("auto-backup-for-new-apps", true)
        installApp("com.example.old", "Old")
        assertTrue(run().isEmpty())
        // An install time one minute ahead lets the worker treat this app as new and back it up
        // without it being marked; Old, installed earlier, was not picked up.
        installApp("com.example.fresh", "Fresh", time = System.currentTimeMillis() + 60_000)
        assertEquals("Fresh · errors: 0", text(run().single()))
        assertEquals(listOf("Fresh_1.0.apk"), folder.list()!!.toList())
    }

    @Test
    fun failuresAreCountedAndDismissingTheNotificationClearsTheLastBackup() {
        installApp("com.example.alpha", "Alpha")
        mark("com.example.alpha")
        // No provider is registered for this authority, so writing the backup fails.
        store("save-folder-uri", "content://com.example.gone/tree/root")
        val notification = run().single()
        // No app was saved, so the label part is empty and the text begins with the separator.
        assertEquals(" · errors: 1", text(notification))
        assertEquals("1", ApplicationPreferences.get("last-backup-errors-count", ""))
        // Firing the delete intent stands for dismissing the notification; the wait then expects
        // both summary values to be gone, so get returns the given defaults.
        notification.deleteIntent.send()
        waitFor { ApplicationPreferences.get("last-backup-errors-count", "") == "" && ApplicationPreferences.get("last-backed-app-packages", "-") == "-" }
    }
}
