/*
 * Suspends until the store emits a snapshot, then returns the key's value, or the default when
 * unset.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

internal suspend fun <T> ApplicationPreferences.getPreference(key: Preferences.Key<T>, defaultValue: T): T {
    return dataStore.data.first()[key] ?: defaultValue
}
