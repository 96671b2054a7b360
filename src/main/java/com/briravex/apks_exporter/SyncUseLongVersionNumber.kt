/*
 * Copies the current value of useLongVersionNumberFlow into useLongVersionNumber once, without
 * observing later changes.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.syncUseLongVersionNumber(
    useLongVersionNumberFlow: State<Boolean>,
    useLongVersionNumber: MutableState<Boolean>
) {
    useLongVersionNumber.value = useLongVersionNumberFlow.value
}
