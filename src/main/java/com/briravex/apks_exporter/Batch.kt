/*
 * Runs a caller's block of preference changes inside one data store edit, so they are applied
 * together.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit

internal suspend fun ApplicationPreferences.batch(block: suspend MutablePreferences.() -> Unit) {
    dataStore.edit { preferences ->
        block(preferences)
    }
}
