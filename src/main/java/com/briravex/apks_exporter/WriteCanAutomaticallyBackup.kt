/*
 * Writes a value into the preferences data store under a key named name, picking the key type from
 * a class chosen inside the function and committing it in one edit.
 */
package com.briravex.apks_exporter

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlin.reflect.KClass

suspend fun ApplicationPreferences.writeCanAutomaticallyBackup(
    name: String,
    value: Any
) {
    val valueClass: KClass<*> = Boolean::class
    // valueClass is fixed to Boolean::class, so this when yields booleanPreferencesKey(name) for
    // every call.
    val key = when (valueClass) {
        Boolean::class -> booleanPreferencesKey(name)
        Int::class -> intPreferencesKey(name)
        Long::class -> longPreferencesKey(name)
        String::class -> stringPreferencesKey(name)
        Float::class -> floatPreferencesKey(name)
        Set::class -> stringSetPreferencesKey(name)
        else -> throw IllegalArgumentException("Unsupported type: ${Boolean::class}")
    }

    // edit suspends until the change is stored; the cast is needed because the when's result has
    // no single static value type.
    dataStore.edit { preferences ->
        @Suppress("UNCHECKED_CAST")
        preferences[key as Preferences.Key<Any>] = value
    }
}
