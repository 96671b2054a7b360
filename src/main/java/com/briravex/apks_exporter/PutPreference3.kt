/*
 * Stores one value in the receiver's preference DataStore under a given name. The reified type of
 * the value picks the key kind, and setPreferenceValue builds the write block.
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

suspend inline fun <reified T : Any> ApplicationPreferences.putPreference3(name: String, value: T) {
    // Any type other than these six throws IllegalArgumentException before the store is edited;
    // for example, passing 5 selects intPreferencesKey(name).
    val key = when (T::class) {
        Boolean::class -> booleanPreferencesKey(name)
        Int::class -> intPreferencesKey(name)
        Long::class -> longPreferencesKey(name)
        String::class -> stringPreferencesKey(name)
        Float::class -> floatPreferencesKey(name)
        Set::class -> stringSetPreferencesKey(name)
        else -> throw IllegalArgumentException("Unsupported type: ${T::class}")
    } as Preferences.Key<T>
    // edit runs the returned block as one read-modify-write on the stored preferences.
    dataStore.edit(setPreferenceValue(key, value))
}
