/*
 * Reads one Long setting from the preferences DataStore and returns defaultValue when the key is
 * absent.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

suspend fun setNextExecutionTimeGetLong(appPreferences: ApplicationPreferences, key: Preferences.Key<Long>, defaultValue: Long) : Long
{
    // first() suspends for one current snapshot and ignores later updates.
    val preferences = appPreferences.dataStore.data.first()
    return preferences[key] ?: defaultValue
}
