/*
 * Stores one value in the receiver's preference DataStore by mapping its reified type to a typed
 * key and assigning it in a one-line edit block.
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

suspend inline fun <reified T : Any> ApplicationPreferences.putPreference6(name: String, value: T) {
    // For example, 1.5f matches Float::class and yields floatPreferencesKey(name), while a Double
    // matches no branch and throws.
    val key = when (T::class) {
        Boolean::class -> booleanPreferencesKey(name)
        Int::class -> intPreferencesKey(name)
        Long::class -> longPreferencesKey(name)
        String::class -> stringPreferencesKey(name)
        Float::class -> floatPreferencesKey(name)
        Set::class -> stringSetPreferencesKey(name)
        else -> throw IllegalArgumentException("Unsupported type: ${T::class}")
    } as Preferences.Key<T>
    // it is the mutable preferences passed in by edit; the value overwrites any earlier entry
    // under the same key.
    dataStore.edit { it[key] = value }
}
