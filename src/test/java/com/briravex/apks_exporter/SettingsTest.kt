/*
 * Tests the settings screen: each preference is written as soon as its control changes, leaving
 * warns when automatic-backup settings changed, and automatic backup can be turned on and off.
 * work reads the state of the app's unique backup work from WorkManager on every access. The tall
 * screen set in Config lets all the sections that openSettings expects be found without scrolling.
 */
package com.briravex.apks_exporter

import android.content.Intent
import android.content.pm.ApplicationInfo.FLAG_SYSTEM
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import com.briravex.stubs.FolderDocumentsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h2400dp")
class SettingsTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val work get() = WorkManager.getInstance(main).getWorkInfosForUniqueWork(MainService.WORK_NAME).get()

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun back(scenario: ActivityScenario<MainActivity>) = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    private fun openSettings() {
        compose.onNodeWithContentDescription("Settings").performClick()
        // Settings counts as open only once every section heading and the version line are shown.
        compose.expect("Apps list", "Storage", "Backup format", "Automation", "Appearance", "About", "2.1.4 (200001004)")
    }

    @Test
    fun aSettingIsStoredAtOnceAndKept() {
        // A system app stays hidden from the list until its setting is turned on.
        installApp("com.example.system", "System App", flags = FLAG_SYSTEM)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        openSettings()
        click("Show system packages")
        click("Dark")
        // Both changes reach the store without any save action.
        waitFor { ApplicationPreferences.get("show-system-packages", false) && ApplicationPreferences.get("theme", "") == "dark" }
        // After the activity is recreated, the switch is read back from the store.
        scenario.recreate()
        compose.onNodeWithText("Show system packages").assertIsOn()
        // Back on the list, the system app is now shown.
        back(scenario)
        compose.expect("System App")
    }

    @Test
    fun backWarnsWhenAutomaticBackupSettingsChanged() {
        store("auto-backup-apps", true)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        openSettings()
        // With nothing changed, back leaves settings without a prompt.
        back(scenario)
        compose.expect("APKs Exporter", hidden = listOf("Apps list"))
        openSettings()
        click("Show system packages")
        back(scenario)
        // After a change while auto-backup is on, back asks before leaving.
        compose.expect("Back up now?")
        click("Continue editing")
        compose.expect("Apps list", hidden = listOf("Back up now?"))
        back(scenario)
        // Skip leaves settings without scheduling any backup work.
        click("Skip")
        compose.expect(hidden = listOf("Apps list", "Back up now?"))
        assertTrue(work.isEmpty())
        openSettings()
        click("Show system packages")
        back(scenario)
        // Continue leaves settings and schedules the backup work.
        click("Continue")
        compose.expect(hidden = listOf("Apps list"))
        waitFor { work.isNotEmpty() }
    }

    @Test
    fun automaticBackupAsksForAFolderFirstAndTurnsOff() {
        val tree = FolderDocumentsProvider.register(File(main.filesDir, "storage"))
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        openSettings()
        click("Automatic backup")
        // Turning it on first requests the notification permission.
        scenario.onActivity { assertEquals(android.Manifest.permission.POST_NOTIFICATIONS, shadowOf(it).lastRequestedPermission.requestedPermissions.single()) }
        // The preference stays off until a folder is chosen.
        assertTrue(!ApplicationPreferences.get("auto-backup-apps", false))
        scenario.answer(Intent.ACTION_OPEN_DOCUMENT_TREE, tree)
        // Answering the folder picker turns the preference on and schedules the work.
        waitFor { ApplicationPreferences.get("auto-backup-apps", false) && work.isNotEmpty() }
        assertEquals(tree.toString(), ApplicationPreferences.get("save-folder-uri", ""))
        // The chosen folder's display name is shown.
        compose.expect("storage")
        click("Automatic backup")
        // Turning it off clears the preference, and every work entry ends in a finished state.
        waitFor { !ApplicationPreferences.get("auto-backup-apps", true) && work.all { it.state.isFinished } }
    }
}
