/*
 * Overwrites blackBackground with blackBackgroundFlow's current value once per call; later changes
 * are not tracked.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

fun syncBlackBackground(blackBackgroundFlow: State<Boolean>, blackBackground: MutableState<Boolean>) {
    blackBackground.value = blackBackgroundFlow.value
}
