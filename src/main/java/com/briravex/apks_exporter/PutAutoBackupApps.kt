/*
 * Writes one value under a key into preferences the caller already holds as mutable; nothing is
 * saved here.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

suspend fun putAutoBackupApps(preferences: MutablePreferences, key: Preferences.Key<Any>, value: Any) {
    preferences[key] = value
}
