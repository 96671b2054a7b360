package com.briravex.apks_exporter

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Base of the app's tests: installed apps with APK files on disk, and a fresh DataStore for each test. */
abstract class AppTest {
    val main: Main get() = ApplicationProvider.getApplicationContext()

    /** The store's delegate is one per class loader, which Robolectric keeps from test to test. */
    @After
    fun forgetDataStore() {
        val field = Class.forName("com.briravex.apks_exporter.ApplicationPreferencesKtKt").getDeclaredField("appDataStore\$delegate")
        field.isAccessible = true
        val delegate = field.get(null)
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
    }

    fun installApp(
        packageName: String, label: String, versionName: String = "1.0", versionCode: Long = 1, flags: Int = 0,
        enabled: Boolean = true, splits: Int = 0, time: Long = 0, permissions: Array<String>? = null
    ): PackageInfo {
        val dir = File(main.filesDir, "apks/$packageName").apply { mkdirs() }
        fun apk(name: String) = File(dir, name).apply { writeText("$packageName $versionCode $name") }.path
        val info = PackageInfo().apply {
            this.packageName = packageName
            this.versionName = versionName
            longVersionCode = versionCode
            lastUpdateTime = time
            firstInstallTime = time
            requestedPermissions = permissions
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
                this.flags = flags
                this.enabled = enabled
                sourceDir = apk("base.apk")
                if (splits > 0) splitSourceDirs = Array(splits) { apk("split_$it.apk") }
            }
        }
        shadowOf(main.packageManager).installPackage(info)
        return info
    }

    inline fun <reified T : Any> store(name: String, value: T) = runBlocking { ApplicationPreferences.instance.putPreference5(name, value) }

    fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
}
