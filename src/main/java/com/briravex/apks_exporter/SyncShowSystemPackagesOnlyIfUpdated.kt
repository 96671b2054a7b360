/*
 * Copies the value of showSystemPackagesOnlyIfUpdatedFlow into showSystemPackagesOnlyIfUpdated
 * once per call.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.syncShowSystemPackagesOnlyIfUpdated(
    showSystemPackagesOnlyIfUpdatedFlow: State<Boolean>,
    showSystemPackagesOnlyIfUpdated: MutableState<Boolean>
) {
    // Writing to the MutableState lets readers of showSystemPackagesOnlyIfUpdated see the new
    // value.
    showSystemPackagesOnlyIfUpdated.value = showSystemPackagesOnlyIfUpdatedFlow.value
}
