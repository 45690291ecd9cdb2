/*
 * Runs the whole app shell through launchWith, with a stored key and every outside URL closed. It
 * covers the permissions onboarding, the tabs, the pause switch, the notifications badge and list,
 * the update download and installer, and the test-call dialog. Tests that should skip onboarding
 * grant every permission first. The update test serves the version file and the APK from a local
 * server, sending the APK in two halves with a pause between them, so the half-way progress label
 * can be seen.
 */
package com.obtatra.autotext.shell

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.db.AppNotificationEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before fun setUp() = offline()
    @After fun tearDown() = clearUrls()

    /**
     * Exact matching by default; substring only where a tab's text sits inside a longer one.
     */
    private fun waitFor(text: String, substring: Boolean = false) = rule.waitUntil(5000) {
        rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun storedKeyOpensMainScreenAndEachTab() {
        launchWith(AppSettings(licenseKey = "TEST-KEY")).use { scenario ->
            // Nothing granted yet: the onboarding dialog asks for the missing batch.
            waitFor("Permissions needed")
            rule.onNodeWithText("Tap here to grant missing permissions").assertExists()
            rule.onNodeWithText("Grant permissions").performClick()
            // The permission request is read from the activity's shadow, and SEND_SMS must be
            // among the permissions requested.
            scenario.onActivity { assertTrue(shadowOf(it).lastRequestedPermission.requestedPermissions.contains(android.Manifest.permission.SEND_SMS)) }
            rule.onNodeWithText("Not now").performClick()
            rule.onNodeWithText("Appliance: ACTIVE").assertExists()
            // Clicks each tab's label and waits for a text its screen shows; Dashboard comes last,
            // returning to the start.
            for ((tab, shown) in TABS) {
                rule.onNodeWithText(tab).performClick()
                waitFor(shown, substring = true)
            }
            rule.onNodeWithContentDescription("Global settings").performClick()
            // Turning the appliance off should change the status to PAUSED.
            rule.onNodeWithText("Appliance active").performClick()
            rule.waitUntil(5000) { rule.onAllNodes(hasText("Appliance: PAUSED")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun notificationsBadgeReadAllAndClear() {
        grantAllPermissions()
        val dao = app.database.appNotificationDao()
        runBlocking {
            // Seven rows for this app with timestamps 0 to 6, plus one for another package, so the
            // badge must read 7 and not 8.
            repeat(7) { dao.insert(AppNotificationEvent(applicationId = app.packageName, title = "Lead $it", timestamp = it.toLong())) }
            dao.insert(AppNotificationEvent(applicationId = "com.other.app", title = "Other app"))
        }
        suspend fun unread() = dao.getAllNotificationsFlow().first().count { !it.isRead }
        launchWith(AppSettings(licenseKey = "TEST-KEY")).use {
            waitFor("7") // unread of this app only
            rule.onNodeWithText("8").assertDoesNotExist()
            rule.onNodeWithContentDescription("Notifications").performClick()
            // Opening Lead 6 marks it read, dropping the badge from 7 to 6.
            rule.onNodeWithText("Lead 6").performClick()
            waitFor("6")
            rule.onNodeWithText("Mark all read").performClick()
            // Polls the table itself until no row is unread.
            rule.waitUntil(5000) { runBlocking { unread() } == 0 }
            rule.onNodeWithText("Clear all").performClick()
            waitFor("No notifications")
            assertEquals(0, runBlocking { dao.getAllNotificationsFlow().first().size })
        }
    }

    @Test
    fun updateAvailableDownloadsAndStartsInstaller() {
        grantAllPermissions()
        // 256 KiB of bytes set from their index; the saved file's length is checked against its
        // size.
        val apk = ByteArray(256 * 1024) { it.toByte() }
        val server = localServer(
            "/version.json" to { ex -> ex.reply(200, """{"versionName":"9.9","versionCode":999,"apkUrl":"http://127.0.0.1:${ex.localAddress.port}/app.apk","mandatory":false}""".toByteArray()) },
            "/app.apk" to { ex ->
                ex.sendResponseHeaders(200, apk.size.toLong())
                // Sends half the body, flushes, then pauses 1.5 s, which holds the download at 50%
                // long enough for the progress text to show.
                ex.responseBody.use { it.write(apk, 0, apk.size / 2); it.flush(); Thread.sleep(1500); it.write(apk, apk.size / 2, apk.size / 2) }
            }
        )
        try {
            launchWith(AppSettings(licenseKey = "TEST-KEY", remoteUpdateUrl = "${server.base}/version.json")).use {
                waitFor("App Update Available (v9.9)")
                rule.onNodeWithText("Download & Install").performClick()
                waitFor("Downloading APK: 50%")
                // The installer is started on the main looper, which the test thread runs here.
                rule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(app).peekNextStartedActivity() != null }
                val intent = shadowOf(app).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, intent.action)
                assertEquals("application/vnd.android.package-archive", intent.type)
                // The installer is given a content URI from the app's file provider, not a file
                // path.
                assertEquals("${app.packageName}.fileprovider", intent.data!!.authority)
                // The whole APK, both halves, was written to update.apk in the cache directory.
                assertEquals(apk.size.toLong(), java.io.File(app.cacheDir, "update.apk").length())
                rule.waitUntil(5000) { rule.onAllNodes(hasText("App Update Available (v9.9)")).fetchSemanticsNodes().isEmpty() }
            }
        } finally {
            server.stop(0)
        }
    }

    /** At the start's size the test-call dialog (a scrolling text slot with a text field) settles and works. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    fun testCallDialogAtStartSizeWarnsOnBlankNumber() {
        grantAllPermissions()
        // voiceSubscriptionActive true gives the Voice AI screen its test-call entry.
        launchWith(AppSettings(licenseKey = "TEST-KEY", voiceSubscriptionActive = true)).use {
            rule.onNodeWithText("Voice AI").performClick()
            rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Test AI Voice Assistant"))
            rule.onNodeWithText("Test AI Voice Assistant").performClick()
            // useUnmergedTree reaches the button's own text node, and performScrollTo brings it
            // into the dialog's view before the click.
            rule.onNodeWithText("Call my cell", useUnmergedTree = true).performScrollTo().performClick()
            // No number was entered, so the dialog warns instead of calling.
            waitFor("⚠️ Please enter your phone number first.")
        }
    }

    companion object {
        /** Each tab's nav label and a text its screen shows. */
        val TABS = listOf(
            "Auto Text" to "Message template", "Voice AI" to "AI Call Forwarding", "Call Logs" to "No missed calls yet",
            "Settings" to "Permissions", "Dashboard" to "Appliance Status"
        )
    }
}
