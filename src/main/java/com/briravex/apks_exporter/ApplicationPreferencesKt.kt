/*
 * Exposes one preferences DataStore, named app_preferences, as an extension on any Context.
 */
package com.briravex.apks_exporter

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.appDataStore: DataStore<Preferences> by preferencesDataStore(name = "app_preferences")
