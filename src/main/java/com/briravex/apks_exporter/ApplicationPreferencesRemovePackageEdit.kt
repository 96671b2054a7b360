/*
 * Removes from a preferences edit every key named packageName-suffix, for each suffix in
 * MainService.APP_SUFFIXES.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class ApplicationPreferencesRemovePackageEdit(val packageName: String) {
    suspend operator fun invoke(it: MutablePreferences) {
        // Matches are collected first and removed afterwards, so nothing is removed while the keys
        // are being iterated.
        val keys = mutableListOf<Preferences.Key<*>>()
        for (k in it.asMap().keys) {
            for (s in MainService.APP_SUFFIXES)
                if (k.name == "$packageName-$s") {
                    keys.add(k)
                }
        }
        for (k in keys) it.remove(k)
    }
}
