/*
 * Takes the first preferences snapshot from dataStore and yields the stored Boolean, or
 * defaultValue when missing.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

internal suspend fun ApplicationPreferences.preferencesScreenThirdBooleanLoader(key: Preferences.Key<Boolean>, defaultValue: Boolean) = dataStore.data.first()[key] ?: defaultValue
