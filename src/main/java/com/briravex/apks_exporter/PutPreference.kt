package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

/**
 * Writes always as a string key, so reading the same name under another type's key finds nothing.
 */
internal suspend fun ApplicationPreferences.putPreference(name: String, value: String) {
    val key = stringPreferencesKey(name)
    dataStore.edit { settings -> settings.setValue(key, value) }
}

// Builds the typed key matching T, then stores the value under it
suspend inline fun <reified T> ApplicationPreferences.putPreference(name: String, value: T) {
    // The cast cannot be checked, but each branch builds the key type that matches T.
    @Suppress("UNCHECKED_CAST")
    val key: Preferences.Key<T> = when (T::class) {
        Boolean::class -> booleanPreferencesKey(name)
        Int::class -> intPreferencesKey(name)
        Long::class -> longPreferencesKey(name)
        String::class -> stringPreferencesKey(name)
        Float::class -> floatPreferencesKey(name)
        // Any Set matches here because element types are erased, so only Set<String> values are
        // valid.
        Set::class -> stringSetPreferencesKey(name)
        else -> throw IllegalArgumentException("Unsupported type: ${T::class}")
    } as Preferences.Key<T>
    // Suspends until the change has been written to the store.
    dataStore.edit { preferences -> preferences[key] = value }
}
