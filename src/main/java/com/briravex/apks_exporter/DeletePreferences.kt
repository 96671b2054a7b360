/*
 * Removes several string-typed preferences in a single blocking data store edit; an empty array
 * yields an edit with no changes.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking

internal fun ApplicationPreferences.delete(names: Array<String>) {
    runBlocking {
        dataStore.edit { preferences ->
            names.forEach { name ->
                preferences.remove(stringPreferencesKey(name))
            }
        }
    }
}
