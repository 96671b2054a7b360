/*
 * The start command (README): Robolectric starts the app from its manifest on a stand-in device
 * that holds a few installed apps and a storage folder (FolderDocumentsProvider), prints the texts
 * the main screen shows and saves a screenshot of it as target/main-screen.png.
 */
package com.briravex.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.briravex.apks_exporter.AppTest
import com.briravex.apks_exporter.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        FolderDocumentsProvider.register(File("target/device-storage"))
        installApp("org.example.calculator", "Calculator", "3.2", 32)
        installApp("org.example.camera", "Camera", "5.0.1", 501, splits = 2)
        installApp("org.example.notes", "Notes", "1.4", 14)
        installApp("org.example.weather", "Weather", "2.0", 20)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(10_000) { compose.shows("Weather") }
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("Main screen: " + texts.joinToString(" | "))
        val screenshot = File("target/main-screen.png")
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // 360x640 dp at xhdpi (2x) gives a 720x1280 pixel bitmap.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            screenshot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot: ${screenshot.absolutePath}")
    }
}
