/*
 * Builds a deferred edit block that assigns one typed value to one preference key.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

inline fun <reified T : Any> setPreferenceValue(key: Preferences.Key<T>, value: T): suspend MutablePreferences.() -> Unit {
    // Nothing is written until a caller such as DataStore.edit invokes this block.
    return {
        set(key, value)
    }
}
