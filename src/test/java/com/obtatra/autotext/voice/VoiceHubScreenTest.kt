/*
 * Drives the VoiceHubScreen composable directly under Robolectric, with plain callbacks standing
 * in for its host. Saves are captured in saved, assistant HTTP calls go to a local HttpServer that
 * records them, dial intents are read from the shadow application, and the calendar comes from a
 * stub provider plus a shadow AccountManager. The rule chain registers ComponentActivity before
 * the compose rule launches it. Several tests check that saved stays empty, or that no activity
 * was started, to prove that a flow did not persist or dial.
 */
package com.obtatra.autotext.voice

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.db.VoiceCallEvent
import com.obtatra.autotext.ui.screens.VoiceHubScreen
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoiceHubScreenTest {
    /**
     * Not annotated as a rule itself: it runs only inside chain, so the activity registration
     * always comes first.
     */
    private val rule = createComposeRule()

    /** Registers the empty ComponentActivity the compose rule starts (the app manifest does not declare it). */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            // Runs as the outer rule, so the registration happens before base.evaluate lets the
            // compose rule start its activity.
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }).around(rule)
    /**
     * Every AppSettings the screen hands to its save callback, in order. last() is the latest
     * save, and empty means nothing was saved.
     */
    private val saved = mutableListOf<AppSettings>()
    /**
     * Each entry is "METHOD URI BODY". Entries are appended on the server's thread under a lock.
     */
    private val requests = mutableListOf<String>()
    private var server: HttpServer? = null
    /**
     * Baseline for a subscribed user. The spaced forwarding number lets the dial test check that
     * spaces are stripped, and "Old prompt" is the field text the sync tests replace.
     */
    private val subscribed = AppSettings(licenseKey = "KEY-1", voiceSubscriptionActive = true,
        voiceReceptionistForwardingNumber = "+1 555 0100", vapiPrompt = "Old prompt")

    /**
     * Stops the server and clears both URL properties, so a later test never reaches a stopped
     * server.
     */
    @After
    fun tearDown() {
        server?.stop(0)
        System.clearProperty("autotext.assistantUrl")
        System.clearProperty("autotext.backendUrl")
    }

    /** Assistant service stand-in answering every request with [code] and [body]; requests are recorded. */
    private fun serve(code: Int, body: String) {
        // Port 0 lets the system choose a free port, which is read back from address.port when the
        // property is set.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // The "/api/vapi/" prefix context matches every path under it. The request body is
            // read before replying, so the recording is complete.
            createContext("/api/vapi/") { ex ->
                synchronized(requests) { requests += ex.requestMethod + " " + ex.requestURI + " " + ex.requestBody.bufferedReader().readText() }
                val bytes = body.toByteArray()
                // Sends the exact body length, then closes the response stream, which completes
                // the exchange.
                ex.sendResponseHeaders(code, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        System.setProperty("autotext.assistantUrl", "http://127.0.0.1:${server!!.address.port}")
    }

    /**
     * Settings live in remembered state, so each save recomposes the screen with the new values as
     * a real host would, and each save is also appended to saved.
     */
    private fun show(stored: AppSettings, calls: List<VoiceCallEvent> = emptyList(), read: MutableList<Long> = mutableListOf(), cleared: () -> Unit = {}) {
        rule.setContent {
            var settings by remember { mutableStateOf(stored) }
            VoiceHubScreen(settings, { settings = it; saved += it }, calls, { read += it }, cleared)
        }
    }

    /**
     * Needs exactly one scrollable node on screen, and scrolls it until a node with the text is
     * composed before returning that node.
     */
    private fun scrollTo(text: String): SemanticsNodeInteraction {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        return rule.onNodeWithText(text)
    }

    /**
     * Matches on substrings in the unmerged tree. waitUntil throws if the text does not appear
     * within 5 s.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(5000) { rule.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun forwardingToggleWithSubscriptionSavesAndDialsCarrierCode() {
        show(subscribed)
        // Relies on the forwarding switch being the first toggleable node on screen.
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.waitForIdle()
        assertTrue(saved.last().voiceReceptionistEnabled)
        val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        // "+1 555 0100" loses its spaces and is wrapped as "**004*" + number + "#".
        assertEquals("**004*+15550100#", intent.data!!.schemeSpecificPart)
    }

    @Test
    fun forwardingToggleWithoutSubscriptionOpensPortalOnly() {
        // Points the backend URL at loopback port 1, so opening the portal makes no outside
        // request.
        System.setProperty("autotext.backendUrl", "http://127.0.0.1:1")
        show(subscribed.copy(voiceSubscriptionActive = false))
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.waitForIdle()
        // Without a subscription nothing is saved and nothing is dialled; a dialog is shown
        // instead.
        assertTrue(saved.isEmpty())
        assertNull(shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity)
        assertTrue(rule.onAllNodes(isDialog()).fetchSemanticsNodes().isNotEmpty())
    }

    /**
     * Replies to every request with the given code and "{}", replaces the prompt text, and then
     * taps Sync assistant.
     */
    private fun syncAssistant(code: Int) {
        serve(code, "{}")
        show(subscribed)
        scrollTo("Old prompt").performTextReplacement("New prompt")
        scrollTo("Sync assistant").performClick()
    }

    @Test
    fun syncAssistantPostsInputsAndSavesThemOn2xx() {
        syncAssistant(200)
        waitForText("Synced Live!")
        // single() demands exactly one request. The JSON body follows the method and URI, as in
        // "POST /api/vapi/user-assistant {…}".
        val sent = JSONObject(requests.single().substringAfter("/api/vapi/user-assistant "))
        assertEquals("New prompt", sent.getString("systemPrompt"))
        assertEquals("KEY-1", sent.getString("licenseKey"))
        assertEquals("New prompt", saved.last().vapiPrompt)
    }

    @Test
    fun syncAssistantKeepsSettingsOnServerError() {
        syncAssistant(500)
        waitForText("Voice Cloud returned HTTP 500")
        assertTrue(requests.single().startsWith("POST /api/vapi/user-assistant"))
        assertTrue(saved.isEmpty())
    }

    /** Taps Sync Live against a server answering [reply]; returns the settings it saved. */
    private fun syncLive(reply: String): AppSettings {
        serve(200, reply)
        show(subscribed)
        scrollTo("Sync Live").performClick()
        // The Sync Live spinner never lets compose go idle, so only the main looper is run while waiting.
        rule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); saved.isNotEmpty() }
        return saved.last()
    }

    @Test
    fun syncLiveAppliesTheAssistantFromTheServer() {
        val synced = syncLive("""{"assistant":{"systemPrompt":"Live prompt","firstMessage":"Hello live","temperature":0.5,
            "model":"gpt-4o","name":"Max","id":"asst-9"},"forwardingNumber":"+15550199"}""")
        // Sync Live reads with a GET carrying the licence key as a query parameter.
        assertTrue(requests.single().startsWith("GET /api/vapi/user-assistant?key=KEY-1"))
        with(synced) {
            assertEquals("Live prompt", vapiPrompt)
            assertEquals("Hello live", voiceReceptionistGreeting)
            assertEquals("asst-9", vapiAssistantId)
            assertEquals("+15550199", voiceReceptionistForwardingNumber)
        }
        // Fails if the screen does not show the prompt it just saved.
        scrollTo("Live prompt")
    }

    @Test
    fun syncLiveWithNullForwardingNumberKeepsTheStoredOne() {
        val synced = syncLive("""{"assistant":{"name":"Max"},"forwardingNumber":null}""")
        // A null forwardingNumber in the reply leaves the stored number unchanged.
        assertEquals("+1 555 0100", synced.voiceReceptionistForwardingNumber)
    }

    /** Calendar provider stand-in holding one calendar. */
    class OneCalendarProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf("_id", "calendar_displayName")).apply { addRow(arrayOf<Any>(7L, "Jobs")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun calendarConnectSavesChosenAccountAndCalendar() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // A "com.google" account is the one offered in the account picker that the test taps.
        shadowOf(AccountManager.get(context)).addAccount(Account("owner@gmail.com", "com.google"))
        // Registered under CalendarContract.AUTHORITY, so the screen's calendar queries reach this
        // provider.
        Robolectric.setupContentProvider(OneCalendarProvider::class.java, CalendarContract.AUTHORITY)
        show(subscribed)
        scrollTo("Connect").performClick()
        rule.onNodeWithText("owner@gmail.com").performClick()
        rule.onNodeWithText("Jobs").performClick()
        rule.onNodeWithText("Connect Calendar").performClick()
        with(saved.last()) {
            assertTrue(aiSmsCalendarConnected)
            assertEquals("owner@gmail.com", aiSmsCalendarAccountName)
            assertEquals("owner@gmail.com", aiSmsCalendarEmail)
            assertEquals("7", aiSmsCalendarId)
            assertEquals("Jobs", aiSmsCalendarDisplayName)
        }
    }

    @Test
    fun voiceCallsShowNewestFirstMarkReadAndClear() {
        // Alice is older (timestamp 1000) and Bob newer (2000) and marked priority, so
        // newest-first order puts Bob above Alice.
        val calls = listOf(VoiceCallEvent(1, "+1 555 0001", "Alice", timestamp = 1_000),
            VoiceCallEvent(2, "+1 555 0002", "Bob", timestamp = 2_000, isPriority = true))
        val read = mutableListOf<Long>()
        var cleared = false
        show(subscribed, calls, read) { cleared = true }
        scrollTo("Alice")
        val names = rule.onAllNodes(hasText("Alice") or hasText("Bob"), useUnmergedTree = true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].first().text }
        assertEquals(listOf("Bob", "Alice"), names)
        rule.onNodeWithText("🚨 PRIORITY", useUnmergedTree = true).assertExists()
        rule.onNodeWithText("Alice").performClick()
        // Tapping a row reports that call's id to the read callback, here 1.
        assertEquals(listOf(1L), read)
        scrollTo("Clear all").performClick()
        assertTrue(cleared)
    }
}
