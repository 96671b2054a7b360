/*
 * Builds the app's Material 3 theme from three stored preferences and recomposes when any of them
 * changes. Each preference is read directly for the first frame and then followed through its
 * observed stream. A light or dark dynamic scheme is picked first, and may then be given fixed
 * resource colors and a black background. Its primary color is also sent to the status bar.
 */
package com.briravex.apks_exporter

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.briravex.utilities.StatusBarUtilities

@Composable
fun AppTheme(activity: Activity, content: @Composable () -> Unit) {
    // Seeding collectAsState with get() lets the first composition use the stored value instead of
    // waiting for the first emission.
    val theme = ApplicationPreferences.observe("theme", ApplicationPreferences.THEME_DEFAULT)
        .collectAsState(initial = ApplicationPreferences.get("theme", ApplicationPreferences.THEME_DEFAULT)).value
    val useSystemAccentColor = ApplicationPreferences.observe("system-accent-color", ApplicationPreferences.USE_SYSTEM_ACCENT_COLOR_DEFAULT)
        .collectAsState(initial = ApplicationPreferences.get("system-accent-color", ApplicationPreferences.USE_SYSTEM_ACCENT_COLOR_DEFAULT)).value
    val useBlackBackground = ApplicationPreferences.observe("black-background", ApplicationPreferences.BLACK_BACKGROUND_DEFAULT)
        .collectAsState(initial = ApplicationPreferences.get("black-background", ApplicationPreferences.BLACK_BACKGROUND_DEFAULT)).value
    // Any value other than "dark" or "system" gives light mode. "system" follows the device
    // setting.
    val darkTheme = when (theme) {
        "dark" -> true
        "system" -> isSystemInDarkTheme()
        else -> false
    }
    var colors = if (darkTheme) dynamicDarkColorScheme(LocalContext.current) else dynamicLightColorScheme(LocalContext.current)
    // With the accent off, the container roles reuse the primary and secondary resources, so
    // containers match their main colors.
    if (!useSystemAccentColor) colors = colors.copy(
        primary = colorResource(R.color.primary),
        onPrimary = colorResource(R.color.on_primary),
        secondary = colorResource(R.color.secondary),
        onSecondary = colorResource(R.color.on_secondary),
        primaryContainer = colorResource(R.color.primary),
        onPrimaryContainer = colorResource(R.color.on_primary),
        secondaryContainer = colorResource(R.color.secondary),
        onSecondaryContainer = colorResource(R.color.on_secondary)
    )
    // The black background applies only in dark mode. In light mode this preference is ignored.
    if (useBlackBackground && darkTheme) colors = colors.copy(background = Color.Black, surface = Color.Black)
    // The status bar update runs as a side effect after composition and restarts whenever the
    // colors key changes.
    LaunchedEffect(colors) { StatusBarUtilities.setColor(activity, colors.primary.toArgb()) }
    MaterialTheme(colors) { content() }
}
