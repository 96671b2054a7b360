/*
 * Launches MainActivity through a Compose rule under Robolectric and checks the dependency wiring.
 * The `main` object's component must be the generated singleton component, and it must hand out
 * the shared ApplicationPreferences instance. WorkManager must be configured with the very Hilt
 * worker factory, and the activity's view-model keys must include MainViewModel.
 */
package com.briravex.apks_exporter

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest : AppTest() {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsFromTheManifestThroughTheCheckedInComponent() {
        assertTrue(main.generatedComponent() is Main_HiltComponents.SingletonC)
        assertSame(ApplicationPreferences.instance, main.applicationPreferences)
        assertTrue(main.workManagerConfiguration.workerFactory === main.hiltWorkerFactory)
        val keys = (compose.activity.generatedComponent() as HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint).viewModelKeys
        assertTrue(keys.containsKey(MainViewModel::class.java))
        // waitUntil fails the test if the condition is still false after 5000 ms.
        compose.waitUntil(5000) { compose.shows("APKs Exporter") }
    }
}
