/*
 * Gives the app's Robolectric tests a shared base. Each test gets a synchronous WorkManager, and
 * after each test the DataStore singleton is cleared by reflection. installApp registers a fake
 * package whose APK files are small text files in the app's files directory. The other helpers
 * write settings synchronously, wait for Compose text or main-looper conditions, and answer
 * activity-result requests.
 */
package com.briravex.apks_exporter

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Base of the app's tests: installed apps with APK files on disk, and a fresh DataStore for each test. */
abstract class AppTest {
    val main: Main get() = ApplicationProvider.getApplicationContext()

    /**
     * The synchronous executor runs work on the calling thread, so queued work finishes before the
     * test goes on.
     */
    @Before
    fun initWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(
        main, Configuration.Builder(main.workManagerConfiguration).setExecutor(SynchronousExecutor()).build()
    )

    /** The store's delegate is one per class loader, which Robolectric keeps from test to test. */
    @After
    fun forgetDataStore() {
        val field = Class.forName("com.briravex.apks_exporter.ApplicationPreferencesKtKt").getDeclaredField("appDataStore\$delegate")
        field.isAccessible = true
        val delegate = field.get(null)
        // Setting INSTANCE on the delegate to null makes the next test open a new store.
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
    }

    fun installApp(
        packageName: String, label: String, versionName: String = "1.0", versionCode: Long = 1, flags: Int = 0,
        enabled: Boolean = true, splits: Int = 0, time: Long = 0, permissions: Array<String>? = null
    ): PackageInfo {
        val dir = File(main.filesDir, "apks/$packageName").apply { mkdirs() }
        // Each file's text names the package, version code and file name, so files from different
        // apps or versions differ.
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
                // Splits are named split_0.apk, split_1.apk and so on; with zero splits,
                // splitSourceDirs is left unset.
                if (splits > 0) splitSourceDirs = Array(splits) { apk("split_$it.apk") }
            }
        }
        shadowOf(main.packageManager).installPackage(info)
        return info
    }

    /**
     * Blocks until the write has finished, so the test only goes on after the value is stored.
     */
    inline fun <reified T : Any> store(name: String, value: T) = runBlocking { ApplicationPreferences.instance.putPreference5(name, value) }

    fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Waits up to five seconds for every shown text to be present and every hidden text to be
     * absent, both at the same moment.
     */
    fun ComposeTestRule.expect(vararg shown: String, hidden: List<String> = emptyList()) =
        waitUntil(5000) { shown.all { shows(it) } && hidden.none { shows(it) } }

    /** Waits for work that ends on the main looper, which the test's thread has to run. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            // Fails with this message once five seconds have passed; between checks, the main
            // looper runs its pending work.
            check(System.currentTimeMillis() < end) { "Condition still not satisfied after 5000 ms" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Answers the activity's latest request for a result, as the picker or setting it started would. */
    fun ActivityScenario<MainActivity>.answer(action: String, data: Uri? = null): Intent {
        lateinit var activity: Activity
        onActivity { activity = it }
        // Waits because the request may be started by work still queued on the main looper.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        // The request must carry the expected action before the result, with data as its URI, is
        // delivered.
        assertEquals(action, request.action)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(data))
        return request
    }
}
