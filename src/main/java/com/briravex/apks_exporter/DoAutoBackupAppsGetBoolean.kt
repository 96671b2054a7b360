/*
 * Reads one Boolean setting from the app's preferences DataStore, falling back to a default.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

suspend fun doAutoBackupAppsGetBoolean(appPreferences: ApplicationPreferences, key:Preferences.Key<Boolean>, defaultValue:Boolean) : Boolean
{
    val preferences = appPreferences.dataStore.data.first()
    // A key never written returns defaultValue instead of null.
    return preferences[key] ?: defaultValue
}
