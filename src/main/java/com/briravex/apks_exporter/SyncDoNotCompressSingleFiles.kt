/*
 * Copies the flag's current value from doNotCompressSingleFilesFlow into doNotCompressSingleFiles
 * in a single assignment.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.syncDoNotCompressSingleFiles(
    doNotCompressSingleFilesFlow: State<Boolean>,
    doNotCompressSingleFiles: MutableState<Boolean>
) {
    // A later change to the source is not picked up unless this function is called again.
    doNotCompressSingleFiles.value = doNotCompressSingleFilesFlow.value
}
