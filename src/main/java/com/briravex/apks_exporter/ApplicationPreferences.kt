package com.briravex.apks_exporter

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import javax.inject.Inject

/**
 * The app's settings in one DataStore. Creating it moves the legacy default SharedPreferences into
 * the store once and stamps the store's version; the companion serves the latest instance to code
 * that has none at hand.
 */
class ApplicationPreferences @Inject constructor(@param:ApplicationContext context: Context) {
    val dataStore = context.appDataStore

    init {
        instance = this
        val legacy = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
        val version = runBlocking { getPreference(floatPreferencesKey("version"), 0f) }
        if (legacy.all.isNotEmpty()) {
            initialize(legacy, version)
            legacy.edit().clear().commit()
        } else runBlocking {
            dataStore.edit { ApplicationPreferencesInitializeVersion(version, this@ApplicationPreferences)(it) }
        }
    }

    /** Stores older than 1.1 kept every key's name and type, so nothing needs converting. */
    fun upgrade(preferences: MutablePreferences, version: Float) = Unit

    suspend inline fun <reified T: Any> ApplicationPreferences.put(name: String, value: T) {
        // Picks the DataStore key type from the reified T; the casts are unchecked, so the name must
        // not already be stored under another type.
        val key = when (T::class) {
            Boolean::class -> booleanPreferencesKey(name) as Preferences.Key<T>
            Int::class -> intPreferencesKey(name) as Preferences.Key<T>
            Long::class -> longPreferencesKey(name) as Preferences.Key<T>
            String::class -> stringPreferencesKey(name) as Preferences.Key<T>
            Float::class -> floatPreferencesKey(name) as Preferences.Key<T>
            // Any Set becomes a string-set key, so only Set<String> values store correctly.
            Set::class -> stringSetPreferencesKey(name) as Preferences.Key<T>
            else -> throw IllegalArgumentException("Unsupported type: ${T::class}")
        }
        // The edit runs as one atomic write and suspends until it is saved.
        this@put.dataStore.edit { it[key] = value }
    }

    companion object {
        const val THEME_DEFAULT = "system"
        const val USE_SYSTEM_ACCENT_COLOR_DEFAULT = false
        const val BLACK_BACKGROUND_DEFAULT = false
        const val SHOW_SYSTEM_PACKAGES_DEFAULT = false
        const val SHOW_SYSTEM_PACKAGES_ONLY_IF_UPDATED_DEFAULT = false
        const val SHOW_DISABLED_APPS_DEFAULT = false
        const val SORT_UPDATED_APPS_FIRST_DEFAULT = false
        const val USE_APP_LABEL_DEFAULT = true
        const val USE_LONG_VERSION_NUMBER_DEFAULT = false
        const val SAVE_FOLDER_URI_DEFAULT = ""
        const val SAVE_AS_ZIP_FILE_DEFAULT = false
        const val USE_APKM_EXTENSION_DEFAULT = false
        const val DO_NOT_COMPRESS_SINGLE_FILES_DEFAULT = true
        const val AUTO_BACKUP_APPS_DEFAULT = false
        const val AUTO_BACKUP_FOR_NEW_APPS_DEFAULT = false

        lateinit var instance: ApplicationPreferences
            private set

        /** The key of the type that T names, as the typed put helpers build it. */
        @Suppress("UNCHECKED_CAST")
        inline fun <reified T : Any> keyOf(name: String): Preferences.Key<T> = when (T::class) {
            Boolean::class -> booleanPreferencesKey(name)
            Int::class -> intPreferencesKey(name)
            Long::class -> longPreferencesKey(name)
            String::class -> stringPreferencesKey(name)
            Float::class -> floatPreferencesKey(name)
            Set::class -> stringSetPreferencesKey(name)
            else -> throw IllegalArgumentException("Unsupported type: ${T::class}")
        } as Preferences.Key<T>

        internal inline fun <reified T : Any> get(name: String, defaultValue: T): T =
            instance.get(keyOf<T>(name), defaultValue)

        @Suppress("UNCHECKED_CAST")
        internal inline fun <reified T : Any> observe(name: String, defaultValue: T): Flow<T> =
            ApplicationPreferencesObserveFlow(instance.dataStore.data, keyOf<T>(name) as Preferences.Key<T?>, defaultValue) as Flow<T>

        fun delete(vararg names: String) = instance.delete(arrayOf(*names))

        /**
         * Blocks the calling thread until the first snapshot of the data store is read; a missing key
         * yields defaultValue.
         */
        internal inline fun <reified T : Any> ApplicationPreferences.get(key: Preferences.Key<T>, defaultValue: T) : T = runBlocking {
            val preferences = dataStore.data.first()
            preferences[key] ?: defaultValue
        }

        /**
         * Types outside these six throw IllegalArgumentException before any write happens.
         */
        internal inline fun <reified T : Any> ApplicationPreferences.put(name: String, value: T) {
            runBlocking {
                // The key type is chosen from the reified T, so the name must be stored under the same
                // type when read back.
                val key = when (T::class) {
                    Boolean::class -> booleanPreferencesKey(name)
                    Int::class -> intPreferencesKey(name)
                    Long::class -> longPreferencesKey(name)
                    String::class -> stringPreferencesKey(name)
                    Float::class -> floatPreferencesKey(name)
                    // Set is matched by its class only, so the elements are stored as strings whatever T's
                    // element type is.
                    Set::class -> stringSetPreferencesKey(name)
                    else -> throw IllegalArgumentException("Unsupported type: ${T::class}")
                }
                dataStore.edit { preferences ->
                    preferences[key as Preferences.Key<T>] = value
                }
            }
        }
    }
}
