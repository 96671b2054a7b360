/*
 * Stores one value in the receiver's preference DataStore under a given name. The key kind comes
 * from the reified type, and the value is written inside an inline edit lambda.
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

suspend inline fun <reified T : Any> ApplicationPreferences.putPreference5(name: String, value: T) {
    val key = when (T::class) {
        Boolean::class -> booleanPreferencesKey(name)
        Int::class -> intPreferencesKey(name)
        Long::class -> longPreferencesKey(name)
        String::class -> stringPreferencesKey(name)
        Float::class -> floatPreferencesKey(name)
        // Set::class matches any Set because generic arguments are erased, so element types are
        // not checked here.
        Set::class -> stringSetPreferencesKey(name)
        else -> throw IllegalArgumentException("Unsupported type: ${T::class}")
    } as Preferences.Key<T>
    // edit hands the lambda a mutable copy of the preferences, and the assignment replaces any
    // earlier entry for this key.
    dataStore.edit { preferences ->
        preferences[key] = value
    }
}
