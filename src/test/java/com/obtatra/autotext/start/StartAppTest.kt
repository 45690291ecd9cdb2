package com.obtatra.autotext.start

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.obtatra.autotext.App
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.SettingsRepository
import com.obtatra.autotext.ui.MainActivity
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start: runs MainActivity through its real lifecycle, prints the texts on screen and
 * writes target/start-screenshot.png. Options (system properties):
 * - autotext.settings=FILE: a JSON object of AppSettings fields stored before the activity starts,
 *   as a returning user's device holds them;
 * - autotext.click=A,B: texts or content descriptions clicked in turn once the screen is up.
 * With no settings file it is the fresh-install check: the licence gate must show.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartAppTest {
    /**
     * Empty rule: the activity is started by ActivityScenario, not by the rule.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun start() {
        // A blank or missing property means the fresh-install run.
        val settingsFile = System.getProperty("autotext.settings").orEmpty()
        // With no file the defaults are stored: what a fresh install reads (other tests of this
        // process may have stored settings in the shared DataStore).
        runBlocking {
            val gson = Gson()
            // Defaults are serialised first and the file's fields overwrite them one by one. A
            // file holding only {"licenseKey":"K"} stores AppSettings() with just licenseKey
            // changed.
            val merged = gson.toJsonTree(AppSettings()).asJsonObject
            if (settingsFile.isNotBlank()) {
                JsonParser.parseString(File(settingsFile).readText()).asJsonObject.entrySet().forEach { (k, v) -> merged.add(k, v) }
            }
            SettingsRepository(ApplicationProvider.getApplicationContext<App>()).updateSettings(gson.fromJson(merged, AppSettings::class.java))
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            composeRule.waitForIdle()
            // waitForIdle does not wait for work on the IO dispatcher, hence the fixed pause.
            Thread.sleep(1500) // let the start-up checks on the IO dispatcher answer
            composeRule.waitForIdle()
            // Labels are clicked in the listed order. Blank entries, as from an empty property or
            // "A,,B", are dropped.
            System.getProperty("autotext.click").orEmpty().split(',').filter { it.isNotBlank() }.forEach { label ->
                composeRule.onAllNodes(hasText(label) or hasContentDescription(label), useUnmergedTree = true)[0].performClick()
                composeRule.waitForIdle()
            }
            // Every root is read, so an open dialog's texts are printed too.
            val texts = composeRule.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { collectTexts(it) }
            println("== Texts on screen ==")
            texts.forEach { println(it) }
            scenario.onActivity { screenshot(it) }
            // The gate is only asserted on the fresh-install run; a given settings file may open
            // elsewhere.
            if (settingsFile.isBlank()) {
                assertTrue("fresh install must open on the licence gate", texts.any { it.contains(GATE_TEXT, ignoreCase = true) })
            }
        }
    }

    /**
     * Each node gives up to three entries: its text parts joined by spaces, non-empty editable
     * text, and content descriptions in brackets. Its children follow, depth first.
     */
    private fun collectTexts(node: SemanticsNode): List<String> =
        listOfNotNull(
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text },
            node.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() },
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "[$it]" }
        ) + node.children.flatMap { collectTexts(it) }

    /** Draws the activity's window and, over it, an open dialog's window. */
    private fun screenshot(activity: MainActivity) {
        val root = activity.window.decorView
        // Sized to the decor view; Bitmap.createBitmap throws if either side is 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { d ->
            canvas.save()
            // The dialog is centred on the activity. A 1080x2340 root and a 900x600 dialog give an
            // offset of (90, 870).
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        // The folder comes from screenshot.dir, or target, relative to the working directory.
        val out = File(System.getProperty("screenshot.dir", "target"), "start-screenshot.png")
        out.parentFile?.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
    }

    private companion object {
        /**
         * Matched as a case-insensitive substring of any printed text.
         */
        const val GATE_TEXT = "License"
    }
}
