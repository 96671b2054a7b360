/*
 * Looks up one Boolean preference in a single snapshot, substituting the caller's default when
 * unset.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

suspend fun ApplicationPreferences.readDoBackupBoolean(
    key: Preferences.Key<Boolean>,
    defaultValue: Boolean
): Boolean {
    // first() takes one emission and stops collecting.
    val preferences = dataStore.data.first()
    return preferences[key] ?: defaultValue
}
