/*
 * Checks that the app list follows each Apps list setting in turn. Four fake apps are installed
 * and the activity is launched; after each stored change, the expected rows must show, hide or
 * reorder.
 */
package com.briravex.apks_exporter

import android.content.pm.ApplicationInfo.FLAG_SYSTEM
import android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppListTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * This is the top edge in root coordinates, so a smaller value means the row sits higher in
     * the list.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun listFollowsTheAppsListSettings() {
        installApp("com.example.user", "User App", "1.5", 15, time = 400)
        installApp("com.example.disabled", "Disabled App", enabled = false, time = 100)
        installApp("com.example.system", "System App", flags = FLAG_SYSTEM, time = 200)
        installApp("com.example.updated", "Updated System", flags = FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP, time = 300)
        ActivityScenario.launch(MainActivity::class.java)
        compose.expect("User App", hidden = listOf("Disabled App", "System App", "Updated System"))
        store("show-system-packages", true)
        compose.expect("System App", "Updated System", hidden = listOf("Disabled App"))
        store("show-system-packages-only-if-updated", true)
        compose.expect("Updated System", hidden = listOf("System App"))
        store("show-disabled-apps", true)
        compose.expect("Disabled App")
        // Sorted by label: Disabled App, Updated System, User App.
        assertTrue(top("Disabled App") < top("Updated System") && top("Updated System") < top("User App"))
        store("sort-updated-apps-first", true)
        // Sorted updated first by time: User App (400), Updated System (300), Disabled App (100).
        compose.waitUntil(5000) { top("User App") < top("Updated System") && top("Updated System") < top("Disabled App") }
        store("use-app-label", false)
        // With labels off, the package name is shown in place of the label.
        compose.expect("com.example.user", hidden = listOf("User App"))
        store("use-long-version-number", true)
        // The long version code 15 replaces the version name 1.5.
        compose.expect("15", hidden = listOf("1.5"))
    }
}
