/*
 * Writes a Long to the preferences DataStore under a key made from name, replacing any earlier
 * value.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey

suspend fun setNextExecutionTimePut(appPreferences: ApplicationPreferences, name:String, value:Long)
{
    // To see this value, readers must use a Long key with the same name.
    val key = longPreferencesKey(name)
    appPreferences.dataStore.edit { settings ->
        settings[key] = value
    }
}
