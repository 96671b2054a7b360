/*
 * Removes one string-typed preference by name, blocking the calling thread until the data store
 * edit finishes.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking

internal fun ApplicationPreferences.delete(name: String) {
    runBlocking {
        dataStore.edit { preferences ->
            preferences.remove(stringPreferencesKey(name))
        }
    }
}
