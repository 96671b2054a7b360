/*
 * Copies apkmExtensionFlow's current value into useApkmExtension in a single assignment.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.syncUseApkmExtension(
    apkmExtensionFlow: State<Boolean>,
    useApkmExtension: MutableState<Boolean>
) {
    useApkmExtension.value = apkmExtensionFlow.value
}
