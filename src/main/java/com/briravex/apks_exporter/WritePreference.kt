package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking

/**
 * Types outside these six throw IllegalArgumentException before any write happens.
 */
internal inline fun <reified T : Any> ApplicationPreferences.put(name: String, value: T) {
    runBlocking {
        // The key type is chosen from the reified T, so the name must be stored under the same
        // type when read back.
        val key = when (T::class) {
            Boolean::class -> PreferencesKeys.booleanKey(name)
            Int::class -> PreferencesKeys.intKey(name)
            Long::class -> PreferencesKeys.longKey(name)
            String::class -> PreferencesKeys.stringKey(name)
            Float::class -> PreferencesKeys.floatKey(name)
            // Set is matched by its class only, so the elements are stored as strings whatever T's
            // element type is.
            Set::class -> PreferencesKeys.stringSetKey(name)
            else -> throw IllegalArgumentException("Unsupported type: ${T::class}")
        }
        dataStore.edit { preferences ->
            preferences[key as Preferences.Key<T>] = value
        }
    }
}
