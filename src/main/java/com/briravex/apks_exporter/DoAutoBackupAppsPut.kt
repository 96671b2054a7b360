/*
 * Stores a Long in the preferences DataStore under a key built from the given name.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey

suspend fun doAutoBackupAppsPut(appPreferences: ApplicationPreferences, name:String, value:Long)
{
    val key = longPreferencesKey(name)
    // edit applies the change as one transaction and suspends until it is written.
    appPreferences.dataStore.edit { settings ->
        settings[key] = value
    }
}
