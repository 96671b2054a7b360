/*
 * Copies the current value of showDisabledAppsFlow into showDisabledApps once, with no ongoing
 * observation.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.syncDisabledApps(
    showDisabledAppsFlow: State<Boolean>,
    showDisabledApps: MutableState<Boolean>
) {
    showDisabledApps.value = showDisabledAppsFlow.value
}
