/*
 * Writes a string preference by building a key from the name and committing it in one data store
 * edit.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

internal suspend fun ApplicationPreferences.putPreference(name: String, value: String) {
    val key = stringPreferencesKey(name)
    dataStore.edit { settings -> settings.setValue(key, value) }
}
