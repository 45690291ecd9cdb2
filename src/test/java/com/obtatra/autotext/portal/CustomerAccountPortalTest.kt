/*
 * Drives the customer account portal dialog inside a bare ComponentActivity against a local
 * server. Each test calls show() first. show() starts the server, points the autotext.backendUrl
 * property at it, composes the dialog on the stored settings and waits for the usage balance to
 * render. Every settings object the dialog saves goes into the remembered state and into saved.
 * Every request's path and body goes into requests, so tests can check both what was stored and
 * what was sent. tearDown closes the activity, stops the server and clears the property.
 */
package com.obtatra.autotext.portal

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.screens.CustomerAccountPortalDialog
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The portal dialog against a local backend whose usage answer is a subscribed account and whose billing answers unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2600dp") // tall enough for every portal item to compose without scrolling
class CustomerAccountPortalTest {
    /**
     * An empty compose rule launches no activity itself; show() launches one and sets its content.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * Nullable because show() creates these, and tearDown must cope with a test that failed before
     * show() ran.
     */
    private var scenario: ActivityScenario<ComponentActivity>? = null
    private var server: HttpServer? = null
    /**
     * Every settings object passed to the dialog's save callback, in order; tests read the last
     * one for the latest save.
     */
    private val saved = mutableListOf<AppSettings>()
    /**
     * Path and body of each request. The server's handler thread appends to it while the test
     * thread reads it, so both go through synchronized(requests).
     */
    private val requests = mutableListOf<Pair<String, String>>()
    /**
     * The settings the dialog opens on; the key and email reappear, encoded, in the checkout link
     * checked below.
     */
    private val stored = AppSettings(licenseKey = "KEY-123", customerEmail = "owner@acme.test")
    /**
     * voiceMinutesBalance 42.5 is expected to render as "42 Mins Left", which show() waits for.
     * autoBillingEnabled false means the auto-reload switch starts off.
     */
    private val usage = """{"tier":"PRO","tierName":"Voice Pro Plan","voiceSubActive":true,"voiceMinutesBalance":42.5,
        "hasPaymentMethod":true,"cardBrand":"Visa","cardLast4":"4242","autoBillingEnabled":false,"forwardingNumber":""}"""

    @After
    fun tearDown() {
        // try/finally stops the server and clears the property even if closing the scenario
        // throws.
        try { scenario?.close() } finally {
            server?.stop(0)
            System.clearProperty("autotext.backendUrl")
        }
    }

    /** Opens the portal on the stored settings and waits for the usage snapshot it loads on open. */
    private fun show() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // One context on "/api/" receives every path under it. Only "/api/usage" gets 200;
            // every other path gets 402 and a failure message.
            createContext("/api/") { ex ->
                synchronized(requests) { requests += ex.requestURI.path to ex.requestBody.bufferedReader().readText() }
                val (code, body) = if (ex.requestURI.path == "/api/usage") 200 to usage
                else 402 to """{"success":false,"autoBillingEnabled":false,"message":"Card not charged (billing stand-in)"}"""
                val bytes = body.toByteArray()
                ex.sendResponseHeaders(code, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        // Set before the dialog composes, since the dialog loads usage as soon as it opens.
        System.setProperty("autotext.backendUrl", "http://127.0.0.1:${server!!.address.port}")
        // The manifest declares no bare ComponentActivity, so the test host is registered here.
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent {
                // Saves feed back into this state, so the dialog recomposes on what it just saved.
                var settings by remember { mutableStateOf(stored) }
                CustomerAccountPortalDialog(settings, { settings = it; saved += it }, {})
            }
        }
        waitForText("42 Mins Left")
    }

    /** Waits for [condition], running the main looper where the portal's coroutines resume after their IO step. */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
    /**
     * Substring matching, because the balance and the checkout link sit inside longer texts.
     */
    private fun waitForText(text: String) = waitFor { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Returns the recorded requests for one path; callers apply single() to assert exactly one was
     * sent.
     */
    private fun posted(path: String) = synchronized(requests) { requests.filter { it.first == path } }

    @Test
    fun profileEditSavesBusinessNameAndEmail() {
        show()
        rule.onNode(hasSetTextAction() and hasText("Business name")).performTextReplacement("Acme Plumbing")
        rule.onNode(hasSetTextAction() and hasText("Account email")).performTextReplacement("new@acme.test")
        // Each replacement saves, and the second save is built on the first, so the last save
        // holds both new values.
        assertEquals("Acme Plumbing", saved.last().businessName)
        assertEquals("new@acme.test", saved.last().customerEmail)
    }

    @Test
    fun keyCardRefusesUnverifiableKeyAndKeepsStoredOne() {
        show()
        rule.onNodeWithText("Edit").performClick()
        rule.onNode(hasSetTextAction() and hasText("License key")).performTextReplacement("MCAS-TYPED-KEY")
        rule.onNodeWithText("Save").performClick()
        // The typed key fails verification, and the toast text is compared exactly.
        assertEquals("❌ Invalid License Key checksum or format.", ShadowToast.getTextOfLatestToast())
        // Checking every save, not just the last, shows that no step ever replaced the stored key.
        assertTrue(saved.all { it.licenseKey == "KEY-123" })
        rule.onNodeWithText("Cancel").performClick()
        // After Cancel the card shows the stored key again.
        rule.onNodeWithText("KEY-123").assertExists()
    }

    @Test
    fun usageFromServerFillsBalanceAndTier() {
        show()
        rule.onNodeWithText("Voice Pro Plan").assertExists()
        rule.onNodeWithText("PRO ACTIVE").assertExists()
        // The usage answer's voiceSubActive true is saved back into the settings as
        // voiceSubscriptionActive.
        assertTrue(saved.last().voiceSubscriptionActive)
    }

    @Test
    fun unpaidOneTapChargeShowsFailureAndOpensCheckout() {
        show()
        // The server answers the charge with 402. The test expects a failure toast, followed by
        // the checkout link the dialog builds.
        rule.onNodeWithText("Charge Card — Add \$10 Now").performClick()
        waitForText("create-credit-pack-checkout")
        assertEquals("❌ Card not charged (billing stand-in)", ShadowToast.getTextOfLatestToast())
        // Exactly one charge request was posted, and its JSON body names packTier 10.
        assertEquals(10, JSONObject(posted("/api/billing/charge-saved-card").single().second).getInt("packTier"))
        // The link carries pack 10, the stored key and the email with "@" percent-encoded as
        // "%40".
        rule.onNodeWithText("https://payments.example/api/create-credit-pack-checkout?pack=10&key=KEY-123&email=owner%40acme.test").assertExists()
    }

    @Test
    fun unpaidAutoReloadStaysOff() {
        show()
        // The auto-reload switch is the dialog's only toggleable node, and it starts off from the
        // usage answer.
        rule.onNode(isToggleable()).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The request asked to enable auto-reload. After the 402 answer the switch must fall back
        // to off.
        assertTrue(JSONObject(posted("/api/billing/auto-reload").single().second).getBoolean("enabled"))
        assertEquals("❌ Card not charged (billing stand-in)", ShadowToast.getTextOfLatestToast())
        rule.onNode(isToggleable()).assertIsOff()
    }
}
