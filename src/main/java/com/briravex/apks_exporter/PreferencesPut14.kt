/*
 * Writes one named preference into the receiver's DataStore.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit

suspend fun ApplicationPreferences.putPreference14(name: String, value: Any) {
    // Casting the Boolean key lets set take any value.
    val key = booleanPreferencesKey(name) as Preferences.Key<Any>
    dataStore.edit { it.set(key, value) }
}
