/*
 * Copies useSystemAccentColorFlow's current value into useSystemAccentColor; a changed value makes
 * Compose recompose its readers.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

fun syncUseSystemAccentColor(useSystemAccentColorFlow: State<Boolean>, useSystemAccentColor: MutableState<Boolean>) {
    useSystemAccentColor.value = useSystemAccentColorFlow.value
}
