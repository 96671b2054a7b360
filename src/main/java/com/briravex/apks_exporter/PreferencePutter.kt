package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

suspend inline fun <reified T: Any> ApplicationPreferences.put(name: String, value: T) {
    // Picks the DataStore key type from the reified T; the casts are unchecked, so the name must
    // not already be stored under another type.
    val key = when (T::class) {
        Boolean::class -> booleanPreferencesKey(name) as Preferences.Key<T>
        Int::class -> intPreferencesKey(name) as Preferences.Key<T>
        Long::class -> longPreferencesKey(name) as Preferences.Key<T>
        String::class -> stringPreferencesKey(name) as Preferences.Key<T>
        Float::class -> floatPreferencesKey(name) as Preferences.Key<T>
        // Any Set becomes a string-set key, so only Set<String> values store correctly.
        Set::class -> stringSetPreferencesKey(name) as Preferences.Key<T>
        else -> throw IllegalArgumentException("Unsupported type: ${T::class}")
    }
    // The edit runs as one atomic write and suspends until it is saved.
    this@put.dataStore.edit { it[key] = value }
}
