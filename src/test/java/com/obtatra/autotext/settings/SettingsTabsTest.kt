/*
 * Runs MainActivity under Robolectric with every needed permission granted and settings that hold
 * a licence key and completed onboarding. It then drives the Call Logs and Settings tabs through
 * Compose semantics. Each test launches the activity through openTab and acts on nodes found by
 * text. It checks the outcome on screen and in the stored settings, the call-log table or the
 * licence ledger. Tests that need a backend start a local HttpServer and point autotext.backendUrl
 * or the stored remoteUpdateUrl at it. Waits idle the main looper on every poll, so coroutine
 * results and toasts posted there show up.
 */
package com.obtatra.autotext.settings

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.obtatra.autotext.App
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.SettingsRepository
import com.obtatra.autotext.data.db.CallLogEvent
import com.obtatra.autotext.shell.base
import com.obtatra.autotext.shell.localServer
import com.obtatra.autotext.shell.reply
import com.obtatra.autotext.ui.MainActivity
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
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
import org.robolectric.shadows.ShadowToast

/** The Call Logs and Settings tabs, through MainActivity with stored settings that hold a key. */
@RunWith(RobolectricTestRunner::class)
class SettingsTabsTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<App>()
    private val repo = SettingsRepository(app)
    private var scenario: ActivityScenario<MainActivity>? = null
    private var server: HttpServer? = null

    @Before
    fun storeLicensedSettings() {
        // With these granted and onboarding marked complete, the permissions dialog that
        // MainShellTest sees at start is expected not to cover the tabs.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS
        )
        // runBlocking because @Before cannot suspend, and the settings must be stored before any
        // activity reads them.
        runBlocking { repo.updateSettings(AppSettings(licenseKey = "TEST-KEY", permissionsOnboardingCompleted = true)) }
    }

    @After
    fun tearDown() {
        scenario?.close()
        server?.stop(0)
        System.clearProperty("autotext.backendUrl")
    }

    /**
     * Reads the current stored settings afresh on each call, so it can be polled inside await.
     */
    private fun stored() = runBlocking { repo.settingsFlow.first() }

    /**
     * Launches a new activity on each call. The tab is matched by its text together with the Tab
     * role, so a label or heading with the same text is not clicked instead.
     */
    private fun openTab(tab: String) {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor(tab)
        rule.onNode(hasText(tab) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    }

    /**
     * Scrolls the screen's scrollable container until a node with this text is composed. It throws
     * when no node matches, and the ledger test relies on that as a probe.
     */
    private fun scrollTo(text: String) = rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    /** Waits for [condition], letting the main looper run the coroutines and toasts posted to it. */
    private fun await(condition: () -> Boolean) = rule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private fun waitFor(text: String) = await { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun logsListNewestFirstAndClearEmptiesTable() {
        val dao = app.database.callLogDao()
        runBlocking {
            // The first row sets no smsSent and is expected to show "No SMS sent". Alice's row is
            // newer (2000 against 1000) and was sent.
            dao.insert(CallLogEvent(phoneNumber = "+15550001", timestamp = 1_000, message = "Sorry I missed you"))
            dao.insert(CallLogEvent(phoneNumber = "+15550002", contactName = "Alice", timestamp = 2_000, smsSent = true))
        }
        openTab("Call Logs")
        waitFor("Alice")
        rule.onNodeWithText("Sorry I missed you").assertExists()
        rule.onNodeWithText("No SMS sent").assertExists()
        // Compares vertical positions in root coordinates; a smaller top is higher on screen, so
        // Alice must be listed above the older number.
        val top = { t: String -> rule.onNodeWithText(t).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("Alice") < top("+15550001"))
        rule.onNodeWithText("Clear all").performClick()
        waitFor("No missed calls yet")
        assertTrue(runBlocking { dao.getAllLogsFlow().first() }.isEmpty())
    }

    @Test
    fun settingsSwitchIsSaved() {
        openTab("Settings")
        scrollTo("Mute native auto-reply")
        // The switch is found as a toggleable node beside its label, because the label text is not
        // on the switch itself.
        rule.onNode(isToggleable() and hasAnySibling(hasText("Mute native auto-reply"))).performClick()
        // Polls storage until the flag reads true, rather than asserting once.
        await { stored().muteNativeAutoReply }
    }

    @Test
    fun regenerateChangesTheSecret() {
        // The secret is read before launch, so it is the value the screen starts with.
        val old = runBlocking { repo.getSettings() }.webhookApiSecret
        openTab("Settings")
        scrollTo("Regenerate")
        rule.onNodeWithText("Regenerate").performClick()
        await { stored().webhookApiSecret.let { it.isNotBlank() && it != old } }
        // Scrolling to the exact label also checks that the screen shows the new secret.
        scrollTo("API secret: ${stored().webhookApiSecret}")
    }

    @Test
    fun ledgerAddRevokeReactivateCopyAndActivate() {
        openTab("Settings")
        scrollTo("Add to ledger")
        rule.onNodeWithText("Customer name").performTextInput("Bob's Plumbing")
        rule.onNodeWithText("Licence key").performTextInput("LEDGER-KEY-1")
        rule.onNodeWithText("Add to ledger").performClick()
        // scrollTo throws until the new record is composed, and runCatching turns that into a
        // condition to poll.
        await { runCatching { scrollTo("LEDGER-KEY-1") }.isSuccess }
        scrollTo("Activate on device")
        rule.onNodeWithText("Bob's Plumbing").assertExists()
        rule.onNodeWithText("ACTIVE").assertExists()
        // Revoke and Reactivate flip the same record; the status label goes from ACTIVE to REVOKED
        // and back.
        rule.onNodeWithText("Revoke").performClick()
        waitFor("REVOKED")
        rule.onNodeWithText("Reactivate").performClick()
        waitFor("ACTIVE")
        rule.onNodeWithText("Copy key").performClick()
        // "!!" fails the test if Copy key left nothing on the clipboard.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("LEDGER-KEY-1", clip.getItemAt(0).text.toString())
        // LicenseManager verifies no key, so the stored key stays as it was.
        rule.onNodeWithText("Activate on device").performClick()
        assertEquals("❌ Invalid License Key checksum or format.", ShadowToast.getTextOfLatestToast())
        assertEquals("TEST-KEY", stored().licenseKey)
    }

    @Test
    fun syncFromCloudAppliesNewerConfigOnly() {
        // The first answer reports no success, which the screen is expected to report as "Handset
        // is up to date" without changing anything.
        var body = """{"success": false}"""
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/appliance/config") { ex ->
                val bytes = body.toByteArray()
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        // Set before launch, so Sync reaches this server.
        System.setProperty("autotext.backendUrl", "http://127.0.0.1:${server!!.address.port}")
        openTab("Settings")
        waitFor("🔄 Sync")
        rule.onNodeWithText("🔄 Sync").performClick()
        await { ShadowToast.getTextOfLatestToast() == "Handset is up to date" }
        // updatedAtMs 5000 is newer than anything stored in setup, so this config applies. Jitter
        // becomes 42, the managed-by banner appears and the mute switch is locked.
        body = """{"success": true, "updatedAtMs": 5000, "managedBy": "Acme Agency",
            "config": {"handset": {"jitterDelaySeconds": 42, "muteNativeAutoReply": true, "lockHandsetSettings": true}}}"""
        rule.onNodeWithText("🔄 Sync").performClick()
        await { ShadowToast.getTextOfLatestToast() == "Settings updated from cloud!" }
        assertEquals(42, stored().jitterDelaySeconds)
        waitFor("🔒 Managed by Acme Agency")
        scrollTo("Mute native auto-reply")
        // lockHandsetSettings from the cloud disables the switch.
        rule.onNode(isToggleable() and hasAnySibling(hasText("Mute native auto-reply"))).assertIsNotEnabled()
    }

    /** The manual update check at the start's size: the same or an older build is up to date, a server error is told, a newer build is offered and installed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    fun checkForUpdatesOffersOnlyANewerBuild() {
        // The handler reads this on each request, so each round can answer with a different build.
        // A value of 0 makes it answer 500 instead.
        var versionCode = 207 // the installed build
        // The APK URL is built from the port the request arrived on, so it points back at this
        // same server.
        server = localServer(
            "/version.json" to { ex -> ex.reply(if (versionCode > 0) 200 else 500, """{"versionName":"$versionCode","versionCode":$versionCode,"apkUrl":"http://127.0.0.1:${ex.localAddress.port}/app.apk"}""".toByteArray()) },
            "/app.apk" to { ex -> ex.reply(200, ByteArray(4096)) }
        )
        // The update check reads its URL from the stored settings, so the URL is written before
        // launch.
        runBlocking { repo.updateSettings(stored().copy(remoteUpdateUrl = "${server!!.base}/version.json")) }
        openTab("Settings")
        scrollTo("Check")
        // Worked rounds against the installed 207: 207 (equal) and 150 (older) both give "up to
        // date". 0 takes the 500 branch, and the toast quotes that status.
        for ((code, toast) in listOf(207 to "App is up to date", 150 to "App is up to date", 0 to "Update check failed: HTTP 500")) {
            versionCode = code
            // Counting toasts before each click lets the wait see a new toast even when its text
            // repeats the previous one.
            val toasts = ShadowToast.shownToastCount()
            rule.onNodeWithText("Check").performClick()
            await { ShadowToast.shownToastCount() > toasts }
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        // 208 is one above the installed 207, so only now is the update offered.
        versionCode = 208
        rule.onNodeWithText("Check").performClick()
        waitFor("Update available: v208")
        rule.onNodeWithText("Download & Install Upgrade").performClick()
        // The installer is an activity started with the APK MIME type, and the offer is expected
        // to vanish afterwards.
        await { shadowOf(app).peekNextStartedActivity()?.type == "application/vnd.android.package-archive" }
        await { rule.onAllNodes(hasText("Update available: v208")).fetchSemanticsNodes().isEmpty() }
    }
}
