/*
 * Deletes per-app entries whose key, minus a known suffix, names a package absent from
 * installedPackageNames, in one blocking edit.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking

// Removes per-app preferences ("<package>-<suffix>") of packages that are no longer installed
internal fun ApplicationPreferences.cleanupOrphanedPreferences(installedPackageNames: Set<String>) {
    runBlocking {
        dataStore.edit { preferences ->
            preferences.asMap().keys.mapNotNull { key ->
                MainService.APP_SUFFIXES.firstNotNullOfOrNull { suffix ->
                    if (key.name.endsWith("-$suffix")) {
                        // With suffix "s", key "p-s" is removed unless "p" is installed; the first
                        // matching suffix decides.
                        if (key.name.removeSuffix("-$suffix") !in installedPackageNames) key
                        else null
                    } else null
                }
            }.forEach { key ->
                preferences.remove(key)
            }
        }
    }
}
