/*
 * Sets a typed key on mutable preferences; the non-null bound keeps null values out.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

fun <T : Any> MutablePreferences.setValue(key: Preferences.Key<T>, value: T) { this[key] = value }
