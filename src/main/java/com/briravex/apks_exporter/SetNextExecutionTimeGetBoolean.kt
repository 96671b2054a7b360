/*
 * Looks up a Boolean preference once and returns the caller's default when it is unset.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

suspend fun setNextExecutionTimeGetBoolean(appPreferences: ApplicationPreferences, key:Preferences.Key<Boolean>, defaultValue:Boolean) : Boolean
{
    // first() takes only the current snapshot, so later changes are not seen.
    val preferences = appPreferences.dataStore.data.first()
    return preferences[key] ?: defaultValue
}
