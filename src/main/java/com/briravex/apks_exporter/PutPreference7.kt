/*
 * Saves one named setting into the receiver's DataStore, choosing the key kind from the value's
 * type: putPreference7("theme", "dark") writes a string key named theme.
 */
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
 * Reified T makes T::class readable at run time; other types, such as Double, throw before any
 * write.
 */
suspend inline fun <reified T : Any> ApplicationPreferences.putPreference7(propertyName: String, value: T) {
    // The key type follows the type of the stored value
    val key = when (T::class) {
        Boolean::class -> booleanPreferencesKey(propertyName)
        Int::class -> intPreferencesKey(propertyName)
        Long::class -> longPreferencesKey(propertyName)
        String::class -> stringPreferencesKey(propertyName)
        Float::class -> floatPreferencesKey(propertyName)
        Set::class -> stringSetPreferencesKey(propertyName)
        else -> throw IllegalArgumentException("Unsupported type: ${T::class}")
    }
    // The cast matches the key kind chosen above; edit suspends until the change is stored.
    dataStore.edit { preferences ->
        preferences[key as Preferences.Key<T>] = value
    }
}
