/*
 * Suspends for one data store snapshot and reads a Boolean key.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

/**
 * Missing keys return defaultValue.
 */
suspend fun ApplicationPreferences.readBooleanPreference(key: Preferences.Key<Boolean>, defaultValue: Boolean): Boolean =
    dataStore.data.first()[key] ?: defaultValue
