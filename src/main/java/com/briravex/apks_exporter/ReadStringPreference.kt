/*
 * Reads a String key once from the current data store snapshot.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

/**
 * Unset keys yield defaultValue.
 */
suspend fun ApplicationPreferences.readStringPreference(key: Preferences.Key<String>, defaultValue: String): String =
    dataStore.data.first()[key] ?: defaultValue
