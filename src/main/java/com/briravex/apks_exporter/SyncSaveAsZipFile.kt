/*
 * Sets saveAsZipFile to whatever saveAsZipFileFlow holds at the moment of the call.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.syncSaveAsZipFile(
    saveAsZipFileFlow: State<Boolean>,
    saveAsZipFile: MutableState<Boolean>
) {
    saveAsZipFile.value = saveAsZipFileFlow.value
}
