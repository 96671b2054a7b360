/*
 * Writes one named value into the preferences store, choosing the DataStore key kind from the
 * value's reified type.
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

suspend inline fun <reified T : Any> ApplicationPreferences.put(name: String, value: T) {
    // The match is on the exact static class, so put("n", 5) gets an int key; any other type
    // throws before an edit starts.
    val key: Preferences.Key<T> = when (T::class) {
        Boolean::class -> booleanPreferencesKey(name)
        Int::class -> intPreferencesKey(name)
        Long::class -> longPreferencesKey(name)
        String::class -> stringPreferencesKey(name)
        Float::class -> floatPreferencesKey(name)
        // Any Set maps to a string-set key; the element type isn't checked here.
        Set::class -> stringSetPreferencesKey(name)
        else -> throw IllegalArgumentException("Unsupported type: ${T::class}")
    } as Preferences.Key<T>
    // Suspends until this single DataStore edit completes.
    dataStore.edit {
        it[key] = value
    }
}
