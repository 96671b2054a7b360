package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Blocks the calling thread until the first snapshot of the data store is read; a missing key
 * yields defaultValue.
 */
internal inline fun <reified T : Any> ApplicationPreferences.get(key: Preferences.Key<T>, defaultValue: T) : T = runBlocking {
    val preferences = dataStore.data.first()
    preferences[key] ?: defaultValue
}
