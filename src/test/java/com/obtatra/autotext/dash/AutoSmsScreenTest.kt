/*
 * Robolectric Compose tests for AutoSmsScreen. Each test hosts the screen in a local state holder,
 * so every save both recomposes the screen and is recorded in `saved` for assertions.
 * HostActivityRule wraps the compose rule so the host activity is registered before the rule
 * launches it. The greeting test starts a loopback HTTP server on a free port and points the
 * assistant URL property at it. tearDown stops the server and clears the property, so later tests
 * use the default URL again.
 */
package com.obtatra.autotext.dash

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.screens.AutoSmsScreen
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.LocalDate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AutoSmsScreenTest {
    /**
     * The rule is not annotated itself. It takes effect only through the chain below, which is
     * what guarantees the ordering.
     */
    val rule = createComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(HostActivityRule()).around(rule)
    /**
     * Stays null until the screen calls its save callback. If a test's action never saves, the
     * `!!` in that test fails.
     */
    private var saved: AppSettings? = null
    private var server: HttpServer? = null

    @After
    fun tearDown() {
        server?.stop(0)
        System.clearProperty("autotext.assistantUrl")
    }

    private fun show(initial: AppSettings = AppSettings()) = rule.setContent {
        var settings by remember { mutableStateOf(initial) }
        // Updating `settings` feeds the new value back into the screen, and `saved` keeps the
        // latest value for assertions.
        AutoSmsScreen(settings) { settings = it; saved = it }
    }

    @Test
    fun tagChipAppendsToTemplate() {
        show(AppSettings(messageTemplate = "Hi"))
        rule.onNodeWithText("+ {name}").performClick()
        assertEquals("Hi {name}", saved!!.messageTemplate)
    }

    @Test
    fun endTimePresetSavesThatDayOnly() {
        show()
        // The preset chip starts below the visible area of the scrolling column, so the test
        // scrolls to it before clicking.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Closes 6:00 PM"))
        rule.onNodeWithText("Closes 6:00 PM").performClick()
        rule.onNodeWithText("8:00 PM").performClick()
        // The test expects only today's entry to change. Tomorrow keeps the default 18:00 end, and
        // today's enabled flag stays as it is in the default AppSettings.
        val today = LocalDate.now().dayOfWeek
        val schedule = saved!!.schedule
        assertEquals("20:00", schedule.getDaySchedule(today.name).endTime)
        assertEquals("18:00", schedule.getDaySchedule(today.plus(1).name).endTime)
        assertEquals(AppSettings().schedule.getDaySchedule(today.name).isEnabled, schedule.getDaySchedule(today.name).isEnabled)
    }

    @Test
    fun statusChipSavesActivityAndPushesGreeting() {
        var body: String? = null
        // Port 0 lets the OS pick a free port, which is read back from `address.port` below.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/vapi/greeting") { ex ->
                body = ex.requestBody.readBytes().decodeToString()
                // A length of -1 sends a 200 with no response body.
                ex.sendResponseHeaders(200, -1)
                ex.close()
            }
            start()
        }
        // Set before the screen is shown so that the screen's request goes to the local server.
        System.setProperty("autotext.assistantUrl", "http://127.0.0.1:${server!!.address.port}")
        show(AppSettings(licenseKey = "K1", voiceReceptionistGreeting = "Hi, we're {activity}."))
        rule.onNodeWithText("On a Job").performClick()
        assertEquals("on a job", saved!!.contractorActivity)
        rule.onNodeWithText("On a Job").assertIsSelected()
        // The request arrives on the server's thread after the click. The test polls for up to
        // five seconds instead of asserting straight away.
        rule.waitUntil(timeoutMillis = 5000) { body != null }
        val json = JSONObject(body!!)
        assertEquals("K1", json.getString("licenseKey"))
        assertEquals("on a job", json.getString("contractorActivity"))
        // The expected greeting has "{activity}" replaced by the chosen activity, "on a job".
        assertEquals("Hi, we're on a job.", json.getString("greeting"))
    }
}
