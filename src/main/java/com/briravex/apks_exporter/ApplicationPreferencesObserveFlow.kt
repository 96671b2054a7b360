/*
 * Wraps a preferences flow so collectors receive one key's value, or the default when the key is
 * absent.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ApplicationPreferencesObserveFlow<T>(
    private val source: Flow<Preferences>,
    private val key: Preferences.Key<T?>,
    private val defaultValue: T?,
) : Flow<T?> {
    override suspend fun collect(collector: FlowCollector<T?>) {
        // Emits on every source update, even when this key's value is unchanged.
        source.collect { prefs -> collector.emit(prefs[key] ?: defaultValue) }
    }
}
