/*
 * Checks that AppTheme's color scheme follows the stored appearance preferences. It captures
 * MaterialTheme.colorScheme from inside the composition into a local variable, then changes
 * preferences one at a time and polls until the captured scheme shows each change.
 */
package com.briravex.apks_exporter

import androidx.activity.compose.setContent
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppThemeTest : AppTest() {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun themeFollowsTheAppearanceSettings() {
        // Set from inside the composable each time it recomposes, so reading it here sees the
        // latest scheme; it stays null until the first composition.
        var scheme: ColorScheme? = null
        val activity = compose.activity
        activity.setContent { AppTheme(activity) { scheme = MaterialTheme.colorScheme } }
        val primary = Color(main.getColor(R.color.primary))
        // Before any preference changes, the default theme uses the app's primary resource color
        // for both the scheme and the status bar.
        compose.waitUntil(5000) { scheme?.primary == primary && activity.window.statusBarColor == main.getColor(R.color.primary) }
        store("theme", "dark")
        store("black-background", true)
        compose.waitUntil(5000) { scheme?.background == Color.Black }
        store("theme", "light")
        compose.waitUntil(5000) { scheme?.background != Color.Black }
        store("system-accent-color", true)
        // The system accent only has to replace the resource primary color, so the check is just
        // that the two differ.
        compose.waitUntil(5000) { scheme?.primary != primary }
    }
}
