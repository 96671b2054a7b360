/*
 * Migrates a preferences edit to version 1.1, running the owner's upgrade first when the stored
 * version is older.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.floatPreferencesKey

internal class ApplicationPreferencesInitializeVersion(val currentVersion: Float, val owner: ApplicationPreferences) {
    suspend operator fun invoke(it: MutablePreferences) {
        if (currentVersion < 1.1f) owner.upgrade(it, currentVersion)
        // Written on every call, even when no upgrade ran.
        it[floatPreferencesKey("version")] = 1.1f
    }
}
