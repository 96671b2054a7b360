package com.briravex.apks_exporter

import android.content.SharedPreferences
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking

// Copies the legacy SharedPreferences values into the data store and upgrades them
internal fun ApplicationPreferences.initialize(oldPrefs : SharedPreferences, currentVersion : Float) {
    runBlocking {
        dataStore.edit { preferences ->
            for ((key, value) in oldPrefs.all) {
                // Values of any other type are skipped and are not copied.
                when (value) {
                    is Boolean -> preferences[PreferencesKeys.booleanKey(key)] = value
                    is Int -> preferences[PreferencesKeys.intKey(key)] = value
                    is Long -> preferences[PreferencesKeys.longKey(key)] = value
                    is String -> preferences[PreferencesKeys.stringKey(key)] = value
                    is Set<*> -> preferences[PreferencesKeys.stringSetKey(key)] = value as Set<String>
                    is Float -> preferences[PreferencesKeys.floatKey(key)] = value
                }
            }
            // upgrade runs after the copy, within the same edit, so it sees the migrated values.
            upgrade(preferences, currentVersion)
            // The stored version is always set to 1.1, whatever currentVersion is.
            preferences[PreferencesKeys.floatKey("version")] = 1.1f
        }
    }
}
