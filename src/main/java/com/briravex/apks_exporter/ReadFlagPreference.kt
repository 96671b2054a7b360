/*
 * Reads a Boolean key from the first data store snapshot.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first

/**
 * An absent key gives defaultValue.
 */
suspend fun ApplicationPreferences.readFlagPreference(key: Preferences.Key<Boolean>, defaultValue: Boolean): Boolean =
    dataStore.data.first()[key] ?: defaultValue
