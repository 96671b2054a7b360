/*
 * Migrates legacy SharedPreferences into the data store in one blocking edit. Each entry is copied
 * under a typed key matching its runtime value, then upgrade adjusts the copied values for
 * currentVersion, and finally the version key is set to 1.1.
 */
package com.briravex.apks_exporter

import android.content.SharedPreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking

// Copies the legacy SharedPreferences values into the data store and upgrades them
internal fun ApplicationPreferences.initialize(oldPrefs : SharedPreferences, currentVersion : Float) {
    runBlocking {
        dataStore.edit { preferences ->
            for ((key, value) in oldPrefs.all) {
                // The key type must match the value's runtime type so later typed reads find it.
                // SharedPreferences stores only string sets, hence the cast. Values of any other
                // type are skipped.
                when (value) {
                    is Boolean -> preferences[booleanPreferencesKey(key)] = value
                    is Int -> preferences[intPreferencesKey(key)] = value
                    is Long -> preferences[longPreferencesKey(key)] = value
                    is String -> preferences[stringPreferencesKey(key)] = value
                    is Set<*> -> preferences[stringSetPreferencesKey(key)] = value as Set<String>
                    is Float -> preferences[floatPreferencesKey(key)] = value
                }
            }
            // Runs after the copy loop so it sees the migrated values; the version write that
            // follows overwrites any "version" entry copied from oldPrefs.
            upgrade(preferences, currentVersion)
            preferences[floatPreferencesKey("version")] = 1.1f
        }
    }
}
