/*
 * Tests installing a picked APK or archive through the platform PackageInstaller, using a custom
 * Robolectric shadow for installer sessions. RecordingSession stores each stream the app opens,
 * keyed by name, in a shared map and counts commits, so tests can check what would have reached
 * the system installer. setUp clears that shared state before each test, because the companion
 * object outlives test instances. It then registers the stub folder and launches the activity.
 * Each test picks a file through pick, then waits for a commit, a toast or a settings intent.
 */
package com.briravex.apks_exporter

import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.provider.DocumentsContract
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.briravex.stubs.FolderDocumentsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowPackageInstaller
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Keeps what is written into installer sessions, which Robolectric's own session drops. */
@Implements(PackageInstaller.Session::class)
class RecordingSession : ShadowPackageInstaller.ShadowSession() {
    /**
     * Gives the app an in-memory buffer and records it under the entry name; opening the same name
     * again replaces the earlier buffer.
     */
    @Implementation
    override fun openWrite(name: String, offsetBytes: Long, lengthBytes: Long): OutputStream =
        ByteArrayOutputStream().also { written[name] = it }

    @Implementation
    override fun commit(statusReceiver: IntentSender) {
        // Counted before delegating, so the base shadow's commit handling still runs.
        commits++
        super.commit(statusReceiver)
    }

    companion object {
        /**
         * Shared by every test in the process; InstallTest's setUp resets both fields.
         */
        val written = mutableMapOf<String, ByteArrayOutputStream>()
        var commits = 0
    }
}

@RunWith(AndroidJUnit4::class)
@Config(shadows = [RecordingSession::class])
class InstallTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val folder by lazy { File(main.filesDir, "storage") }
    /**
     * Assigned in setUp; pick answers the activity's document request through it.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun setUp() {
        RecordingSession.written.clear()
        RecordingSession.commits = 0
        FolderDocumentsProvider.register(folder)
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    /** Picks the file through the install action and answers the dialog. */
    private fun pick(name: String, bytes: ByteArray, button: String) {
        File(folder, name).writeBytes(bytes)
        compose.onNodeWithContentDescription("Install app").performClick()
        // Answers the document picker opened by the install button with a URI for the file just
        // written into the stub folder.
        scenario.answer(Intent.ACTION_OPEN_DOCUMENT, DocumentsContract.buildDocumentUri(FolderDocumentsProvider.AUTHORITY, "root/$name"))
        // Waits for the confirmation dialog, which shows the file name.
        compose.expect(name)
        compose.onNodeWithText(button).performClick()
        compose.waitForIdle()
    }

    /**
     * Builds an in-memory zip where each entry's content is its own name, so a test can tell which
     * entry went into which session stream.
     */
    private fun archive(vararg entries: String) = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip -> entries.forEach { zip.putNextEntry(ZipEntry(it)); zip.write(it.toByteArray()) } }
    }.toByteArray()

    @Test
    fun anApkIsWrittenIntoACommittedSession() {
        shadowOf(main.packageManager).setCanRequestPackageInstalls(true)
        pick("app.apk", "apk bytes".toByteArray(), "Accept")
        waitFor { RecordingSession.commits == 1 }
        assertEquals("apk bytes", RecordingSession.written["app.apk"].toString())
    }

    @Test
    fun everyApkOfAnArchiveIsWritten() {
        shadowOf(main.packageManager).setCanRequestPackageInstalls(true)
        pick("app.apkm", archive("base.apk", "info.json", "splits/split_config.apk"), "Accept")
        waitFor { RecordingSession.commits == 1 }
        // Only the .apk entries are written, so info.json is left out, and the directory part is
        // dropped from the session name.
        assertEquals(setOf("base.apk", "split_config.apk"), RecordingSession.written.keys)
        // The stream under the short name holds the bytes of the splits/ entry, which shows the
        // right entry was copied.
        assertEquals("splits/split_config.apk", RecordingSession.written["split_config.apk"].toString())
    }

    @Test
    fun withoutThePermissionTheSettingOpensAndTheInstallFollows() {
        shadowOf(main.packageManager).setCanRequestPackageInstalls(false)
        pick("app.apk", "apk bytes".toByteArray(), "Accept")
        // Without the install permission, nothing is written until the permission setting is
        // answered.
        assertTrue(RecordingSession.written.isEmpty())
        shadowOf(main.packageManager).setCanRequestPackageInstalls(true)
        // The app opens the unknown-sources setting for its own package; once permission is
        // granted and the setting returns, the install goes ahead.
        assertEquals("package:com.briravex.apks_exporter", scenario.answer(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).dataString)
        waitFor { RecordingSession.commits == 1 }
    }

    @Test
    fun cancelOrAFileWithoutApksInstallsNothing() {
        shadowOf(main.packageManager).setCanRequestPackageInstalls(true)
        pick("app.apk", "apk bytes".toByteArray(), "Cancel")
        // Cancel closes the dialog without starting a session.
        compose.expect(hidden = listOf("app.apk"))
        pick("notes.zip", archive("notes.txt"), "Accept")
        waitFor { ShadowToast.getTextOfLatestToast() == "No APK found in this file" }
        assertTrue(RecordingSession.written.isEmpty() && RecordingSession.commits == 0)
        // Neither case leaves an installer session open.
        assertTrue(main.packageManager.packageInstaller.allSessions.isEmpty())
    }
}
