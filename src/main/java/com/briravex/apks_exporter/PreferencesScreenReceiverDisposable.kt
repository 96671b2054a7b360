/*
 * Adapts a registered BackupRunningReceiver to Compose's DisposableEffect, unregistering it when
 * the effect is disposed.
 */
package com.briravex.apks_exporter

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

class PreferencesScreenReceiverDisposable(
    private val context: Context,
    private val receiver: BackupRunningReceiver
): DisposableEffectResult {
    /**
     * Throws IllegalArgumentException if the receiver is not currently registered on this context.
     */
    override fun dispose() {
        context.unregisterReceiver(receiver)
    }
}
