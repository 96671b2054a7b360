/*
 * Copies the current value of sortUpdatedAppsFirstFlow into sortUpdatedAppsFirst once per call,
 * with no ongoing observation.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.syncSortUpdatedAppsFirst(
    sortUpdatedAppsFirstFlow: State<Boolean>,
    sortUpdatedAppsFirst: MutableState<Boolean>
) {
    sortUpdatedAppsFirst.value = sortUpdatedAppsFirstFlow.value
}
