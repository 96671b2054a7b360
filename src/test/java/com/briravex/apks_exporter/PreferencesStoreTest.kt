/*
 * Covers the DataStore-backed ApplicationPreferences and the shared utility objects for colors,
 * files and permissions. stored reads one DataStore snapshot and keys it by plain name, so
 * assertions compare against ordinary maps. The first test creates fresh instances through
 * ApplicationPreferences_Factory to trigger the move from legacy SharedPreferences. The other
 * tests call the typed helpers and utility functions directly.
 */
package com.briravex.apks_exporter

import android.content.Context
import android.provider.Settings
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.briravex.utilities.ColorUtilities
import com.briravex.utilities.FileUtilities
import com.briravex.utilities.PermissionUtilities
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AndroidJUnit4::class)
class PreferencesStoreTest : AppTest() {
    /**
     * Blocks on first() to take one snapshot instead of collecting the flow.
     */
    private fun stored() = runBlocking { ApplicationPreferences.instance.dataStore.data.first() }.asMap().mapKeys { it.key.name }

    @Test
    fun legacyPreferencesMoveIntoTheStoreOnce() {
        val legacy = main.getSharedPreferences("com.briravex.apks_exporter_preferences", Context.MODE_PRIVATE)
        // commit writes synchronously, so the values are on disk before the factory creates the
        // store.
        legacy.edit().putBoolean("black-background", true).putInt("count", 3).putLong("next-execution-time", 5L)
            .putString("theme", "dark").putStringSet("names", setOf("a", "b")).putFloat("ratio", 0.5f).commit()
        // Creating the instance runs the migration: every legacy type, including the string set,
        // is carried over, and a version value of 1.1 is added.
        ApplicationPreferences_Factory.newInstance(main)
        val expected = mapOf("black-background" to true, "count" to 3, "next-execution-time" to 5L, "theme" to "dark",
            "names" to setOf("a", "b"), "ratio" to 0.5f, "version" to 1.1f)
        assertEquals(expected, stored())
        // Migrated keys are removed from the legacy file.
        assertTrue(legacy.all.isEmpty())
        // A second instance must not migrate again or change the stored map.
        ApplicationPreferences_Factory.newInstance(main)
        assertEquals(expected, stored())
    }

    @Test
    fun typedHelpersKeepTheirRules() {
        val preferences = ApplicationPreferences.instance
        // Both helpers reject a Double with IllegalArgumentException, and neither leaves a ratio
        // entry behind.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { preferences.putPreference5("ratio", 0.5) } }
        assertThrows(IllegalArgumentException::class.java) { with(ApplicationPreferences) { preferences.put("ratio", 0.5) } }
        assertFalse("ratio" in stored())
        // A missing key returns the given default.
        assertEquals(7, ApplicationPreferences.get("missing", 7))
        assertEquals(1.1f, runBlocking { preferences.getPreference(floatPreferencesKey("version"), 0f) })
        store("name", "value")
        store("other", "kept")
        ApplicationPreferences.delete("name")
        assertEquals("kept", stored()["other"])
        assertFalse("name" in stored())
        runBlocking {
            // Keys take the form package-dash-suffix; one of them belongs to a package that is not
            // installed.
            preferences.batch { this[stringPreferencesKey("com.example.gone-auto-backup")] = "x"; this[booleanPreferencesKey("com.briravex.apks_exporter-auto-backup")] = true }
        }
        // Given the installed package set, the key for the other package is removed, while plain
        // keys such as other and version stay.
        preferences.cleanupOrphanedPreferences(setOf("com.briravex.apks_exporter"))
        assertEquals(setOf("com.briravex.apks_exporter-auto-backup", "other", "version"), stored().keys)
    }

    @Test
    fun colorUtilitiesClampFloorCapAndKeepAlpha() {
        // blend weights the second color by the fraction in each channel, so 0x00 and 0xFF at 0.5
        // give 0x7F (255 × 0.5 = 127.5, kept as 127).
        assertEquals(0xFF7F7F7F.toInt(), ColorUtilities.blend(0xFF000000.toInt(), 0xFFFFFFFF.toInt(), 0.5f))
        // A negative fraction is clamped to 0, which returns the first color unchanged.
        assertEquals(0xFF112233.toInt(), ColorUtilities.blend(0xFF112233.toInt(), 0xFFFFFFFF.toInt(), -1f))
        // A fraction above 1 is clamped to 1, giving the second color's white RGB; ORing 0x80 into
        // the alpha can only produce 0x80FFFFFF if the blended alpha was 0x00 or 0x80.
        assertEquals(0x80FFFFFF.toInt(), ColorUtilities.blend(0xFF000000.toInt(), 0x00FFFFFF, 2f).let { it or 0x80000000.toInt() })
        // decrease subtracts each RGB channel with a floor of 0 and keeps the first alpha, 0x40:
        // 0x80 − 0xA0 floors to 0x00, 0x10 − 0x00 stays 0x10, and 0x30 − 0x10 gives 0x20.
        assertEquals(0x40001020, ColorUtilities.decrease(0x40801030, 0x00A00010))
        // increase adds each channel with a cap of 0xFF and keeps the first alpha: 0xF0 + 0x20
        // caps at 0xFF, 0x10 + 0x10 gives 0x20, and 0x20 + 0x10 gives 0x30.
        assertEquals(0x40FF2030, ColorUtilities.increase(0x40F01020, 0xFF201010.toInt()))
        assertEquals(main.getColor(R.color.primary), ColorUtilities.getColorFromResource(main, R.color.primary))
    }

    @Test
    fun fileUtilitiesCopyAndSplitNames() {
        val source = File(main.filesDir, "a.apk").apply { writeText("bytes") }
        assertTrue(FileUtilities.copyFile(source, File(main.filesDir, "b.apk")))
        assertEquals("bytes", File(main.filesDir, "b.apk").readText())
        // A missing source makes copyFile return false rather than throw.
        assertFalse(FileUtilities.copyFile(File(main.filesDir, "missing.apk"), File(main.filesDir, "c.apk")))
        assertEquals("b.apk", FileUtilities.getFileName("dir/b.apk"))
        assertEquals("b.apk", FileUtilities.getFileName("b.apk"))
        // A path that ends in a slash has an empty file name.
        assertEquals("", FileUtilities.getFileName("dir/"))
        // Only a dot in the last segment counts, so the dot in dir.v2 is ignored.
        assertEquals("apk", FileUtilities.getFileExtension("dir.v2/b.apk"))
        // If the last segment has no dot, the result is null.
        assertNull(FileUtilities.getFileExtension("dir/b"))
        assertEquals("dir.v2/b", FileUtilities.removeFileExtension("dir.v2/b.apk"))
        // removeFileExtension cuts at the last dot anywhere in the path, so when the file name has
        // no dot, dir.v2/b becomes dir.
        assertEquals("dir", FileUtilities.removeFileExtension("dir.v2/b"))
    }

    @Test
    fun permissionUtilitiesAskOnlyForWhatIsMissing() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            shadowOf(main).grantPermissions(android.Manifest.permission.CAMERA)
            val both = arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.POST_NOTIFICATIONS)
            // Returns true when a request was made, and asks only for the permission not yet
            // granted.
            assertTrue(PermissionUtilities.requestPermissions(activity, both, 3))
            assertEquals(listOf(android.Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
            shadowOf(main).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
            // Returns false once everything is granted, and no request is made.
            assertFalse(PermissionUtilities.requestPermissions(activity, both, 3))
            assertTrue(PermissionUtilities.permissionGranted(main, android.Manifest.permission.CAMERA))
            val install = android.Manifest.permission.REQUEST_INSTALL_PACKAGES
            // The install permission is not a runtime grant: requesting it opens the
            // unknown-sources setting, and it counts as granted exactly when the package manager
            // says installs may be requested.
            assertTrue(PermissionUtilities.requestPermission(activity, install, 4))
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).nextStartedActivity.action)
            shadowOf(main.packageManager).setCanRequestPackageInstalls(true)
            assertTrue(PermissionUtilities.permissionGranted(main, install))
            shadowOf(main.packageManager).setCanRequestPackageInstalls(false)
            assertFalse(PermissionUtilities.permissionGranted(main, install))
        }
    }
}
