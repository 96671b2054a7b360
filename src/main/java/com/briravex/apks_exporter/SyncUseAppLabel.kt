/*
 * Sets useAppLabel to the value that useAppLabelFlow holds when this is called.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.syncUseAppLabel(
    useAppLabelFlow: State<Boolean>,
    useAppLabel: MutableState<Boolean>
) {
    useAppLabel.value = useAppLabelFlow.value
}
