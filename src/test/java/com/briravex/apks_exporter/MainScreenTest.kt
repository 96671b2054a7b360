/*
 * Tests the main app list through Compose semantics: search, the letter index, and the details
 * screen with the intents it starts. The screen size is fixed in Config so the number of rows that
 * fit, and with it which labels are visible, stays the same from run to run. launch installs one
 * fake app per label, with a package name built from the lowercased label, then starts the
 * activity.
 */
package com.briravex.apks_exporter

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h800dp")
class MainScreenTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * forEach returns Unit, so let only makes the launch happen after every install; the scenario
     * it returns is the function's result.
     */
    private fun launch(vararg labels: String) = labels.forEach { installApp("com.example.${it.lowercase()}", it) }
        .let { ActivityScenario.launch(MainActivity::class.java) }

    @Test
    fun searchShowsAppsWhoseLabelOrPackageHoldsTheText() {
        launch("Alpha", "Bravo", "Charlie", "Zulu")
        compose.expect("Zulu")
        compose.onNodeWithContentDescription("Search").performClick()
        // Only Charlie matches: uppercase AR still finds its lowercase "ar", and no other label or
        // package contains it.
        compose.onNode(hasSetTextAction()).performTextInput("AR")
        compose.expect("Charlie", hidden = listOf("Alpha", "Bravo", "Zulu"))
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.expect("Alpha", "Bravo", "Charlie", "Zulu")
        compose.onNode(hasSetTextAction()).performTextInput("zulu")
        compose.expect("Zulu", hidden = listOf("Alpha"))
        // The back arrow has no text or description to match, so it is found as the clickable node
        // with the smallest sum of left and top bounds.
        val arrow = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().minBy { it.boundsInRoot.left + it.boundsInRoot.top }.id
        compose.onNode(SemanticsMatcher("back arrow") { it.id == arrow }).performClick()
        // Leaving search brings back the full list and the app title.
        compose.expect("Alpha", "Bravo", "Charlie", "Zulu", "APKs Exporter")
    }

    @Test
    fun tappingALetterScrollsToTheFirstAppFromIt() {
        // Fourteen Alpha rows push Zulu below the fixed screen height, so it starts hidden.
        launch(*Array(14) { "Alpha$it" }, "Zulu")
        compose.expect("Alpha0", hidden = listOf("Zulu"))
        // Clicking the Z entry scrolls until Zulu is shown and Alpha0 has left the screen.
        compose.onNodeWithText("Z").performClick()
        compose.expect("Zulu", hidden = listOf("Alpha0"))
    }

    @Test
    fun detailsShowTheAppAndItsLinks() {
        installApp("com.example.maps", "Maps", "7.1", permissions = arrayOf("android.permission.CAMERA", "android.permission.INTERNET"))
        // A launcher activity is registered for Maps only, so Open app exists for Maps but not for
        // Notes.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.maps")
        shadowOf(main.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.maps"; name = "com.example.maps.Start" }
        })
        val scenario = launch("Notes")
        compose.onNodeWithText("Maps").performClick()
        compose.expect("App info", "com.example.maps", "7.1", "android.permission.CAMERA", "android.permission.INTERNET")
        // Clicks a button and returns the next intent the activity started, read from the
        // Robolectric shadow.
        fun started(button: String): Intent {
            compose.onNodeWithText(button).performClick()
            lateinit var intent: Intent
            scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
            return intent
        }
        started("Open system app info").let {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.action)
            assertEquals("package:com.example.maps", it.dataString)
        }
        assertEquals("com.example.maps.Start", started("Open app").component?.className)
        // The store link uses the market scheme with the package name as the id.
        assertEquals("market://details?id=com.example.maps", started("View in Play Store").dataString)
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.expect("Notes", hidden = listOf("App info"))
        compose.onNodeWithText("Notes").performClick()
        compose.expect("Permissions")
        // Notes has no launcher activity registered, so its details do not offer Open app.
        assertFalse(compose.shows("Open app"))
    }
}
