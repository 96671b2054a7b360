/*
 * Suspends to read one key from the first emitted preferences snapshot, returning the default when
 * absent.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

suspend inline fun <reified T: Any> ApplicationPreferences.get(key: Preferences.Key<T>, defaultValue: T): T {
    val preferences = dataStore.data.first()
    return preferences[key] ?: defaultValue
}
