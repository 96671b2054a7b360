/*
 * Tests export and share from the long-press menu of the app list, with a stub documents provider
 * in place of the user's folder. An export is confirmed by polling for its toast text, then by
 * comparing the written bytes with the APK files that installApp placed under filesDir/apks. The
 * first test runs as one sequence: its first export opens the folder picker. Later exports reuse
 * that folder while preferences switch between a plain file, a folder of splits, a zip and the
 * apkm extension.
 */
package com.briravex.apks_exporter

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.briravex.stubs.FolderDocumentsProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipFile

@RunWith(AndroidJUnit4::class)
class ExportTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val folder by lazy { File(main.filesDir, "storage") }

    /**
     * Opens the long-press menu on a list item, then picks a menu entry by its visible text.
     */
    private fun menu(label: String, action: String) {
        compose.onNodeWithText(label).performTouchInput { longClick() }
        compose.onNodeWithText(action).performClick()
    }

    private fun export(label: String, toast: String) {
        // Cleared so that a toast left by an earlier export cannot satisfy the wait.
        ShadowToast.reset()
        menu(label, "Export")
        waitFor { ShadowToast.getTextOfLatestToast() == toast }
    }

    private fun apk(packageName: String, name: String) = File(main.filesDir, "apks/$packageName/$name").readBytes()

    /**
     * Checks entry order as well as names; the first entry is compared with base.apk and the
     * others with the split of the same name from the duo package.
     */
    private fun assertZip(name: String, vararg entries: String) = ZipFile(File(folder, name)).use { zip ->
        assertEquals(entries.toList(), zip.entries().toList().map { it.name })
        entries.forEachIndexed { index, entry ->
            assertArrayEquals(apk("com.example.duo", if (index == 0) "base.apk" else entry), zip.getInputStream(zip.getEntry(entry)).readBytes())
        }
    }

    @Test
    fun exportWritesEachFormatIntoThePickedFolder() {
        val tree = FolderDocumentsProvider.register(folder)
        installApp("com.example.solo", "Solo", "1.0")
        installApp("com.example.duo", "Duo", "2.0", splits = 2)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.expect("Duo")
        menu("Solo", "Export")
        // No folder is stored yet, so the first export opens the tree picker, and this answers it
        // with the stub tree.
        scenario.answer(Intent.ACTION_OPEN_DOCUMENT_TREE, tree)
        waitFor { ShadowToast.getTextOfLatestToast() == "Exported Solo_1.0.apk" }
        assertArrayEquals(apk("com.example.solo", "base.apk"), File(folder, "Solo_1.0.apk").readBytes())
        // An app with splits is exported as a folder with no extension that holds base.apk and
        // each split.
        export("Duo", "Exported Duo_2.0")
        listOf("base.apk", "split_0.apk", "split_1.apk").forEachIndexed { index, name ->
            assertArrayEquals(apk("com.example.duo", if (index == 0) "base.apk" else name), File(folder, "Duo_2.0/$name").readBytes())
        }
        store("save-as-zip-file", true)
        export("Duo", "Exported Duo_2.0.zip")
        assertZip("Duo_2.0.zip", "base.apk", "split_0.apk", "split_1.apk")
        store("use-apkm-extension", true)
        export("Duo", "Exported Duo_2.0.apkm")
        assertZip("Duo_2.0.apkm", "base.apk", "split_0.apk", "split_1.apk")
        File(folder, "Solo_1.0.apk").delete()
        // With zip output and the apkm extension both on, a single APK is still exported as a
        // plain .apk.
        export("Solo", "Exported Solo_1.0.apk")
        // Once this preference is off, the single APK is packed into an .apkm archive that holds
        // only base.apk.
        store("do-not-compress-single-files", false)
        export("Solo", "Exported Solo_1.0.apkm")
        ZipFile(File(folder, "Solo_1.0.apkm")).use { assertEquals(listOf("base.apk"), it.entries().toList().map { e -> e.name }) }
    }

    @Test
    fun exportToAnUnreachableFolderShowsTheFailure() {
        installApp("com.example.solo", "Solo")
        // No provider is registered for this authority, so the export cannot write.
        store("save-folder-uri", "content://com.example.gone/tree/root")
        ActivityScenario.launch(MainActivity::class.java)
        compose.expect("Solo")
        export("Solo", "Could not export Solo")
    }

    @Test
    fun shareSendsTheBaseApkThroughTheAppsProvider() {
        installApp("com.example.solo", "Solo", splits = 1)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.expect("Solo")
        menu("Solo", "Share")
        scenario.onActivity {
            // Share starts a chooser, not the send intent itself, so the SEND intent is read from
            // the chooser's EXTRA_INTENT.
            val chooser = shadowOf(it).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            // The stream comes from the app's own provider, and its content is the base APK even
            // though the app also has a split.
            assertEquals("com.briravex.apks_exporter.provider", uri.authority)
            assertArrayEquals(apk("com.example.solo", "base.apk"), it.contentResolver.openInputStream(uri)!!.readBytes())
        }
    }
}
