/*
 * Returns a stored Boolean preference, read once from the data store's current snapshot of values.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

suspend fun ApplicationPreferences.readCanAutomaticallyBackup(
    key: Preferences.Key<Boolean>,
    defaultValue: Boolean
): Boolean {
    val preferences = dataStore.data.first()
    // An absent key yields defaultValue.
    return preferences[key] ?: defaultValue
}
