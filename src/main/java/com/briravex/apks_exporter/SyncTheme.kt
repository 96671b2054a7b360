/*
 * Copies themeFlow's current String into theme; each call is one snapshot.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

fun syncTheme(themeFlow: State<String>, theme: MutableState<String>) {
    theme.value = themeFlow.value
}
