/*
 * Assigns value to key on the receiving MutablePreferences by delegating to its set.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

suspend fun MutablePreferences.setPreference3(key: Preferences.Key<Any>, value: Any) {
    set(key, value)
}
