/*
 * Adapts a lifecycle observer to Compose's DisposableEffect, so disposing the effect detaches the
 * observer from the lifecycle.
 */
package com.briravex.apks_exporter

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class PreferencesScreenLifecycleDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
): DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or its keys change.
     */
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
