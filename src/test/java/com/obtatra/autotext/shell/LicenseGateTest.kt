/*
 * Checks the licence gate that MainActivity shows when it cannot accept the stored key: no key, a
 * suspended key and a key not bound to the device. Before each test every outside service URL is
 * pointed at a closed port, and afterwards the URLs are cleared, so no key can be verified online.
 * Each test stores settings, launches through launchWith and closes the activity with use.
 */
package com.obtatra.autotext.shell

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.SettingsRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LicenseGateTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before fun setUp() = offline()
    @After fun tearDown() = clearUrls()

    /**
     * Substring matching lets short phrases match longer gate messages.
     */
    private fun waitFor(text: String) = rule.waitUntil(5000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun noKeyGateRefusesTypedKey() {
        launchWith(AppSettings()).use {
            waitFor("Enter your license key")
            rule.onNodeWithText("Device ID:", substring = true).assertExists()
            // The typed key is refused, so the stored key stays empty and the Dashboard never
            // appears.
            rule.onNodeWithText("License key").performTextInput("MCAS-ABCD-1234-EFGH")
            rule.onNodeWithText("Activate").performClick()
            waitFor("Invalid License Key")
            rule.onNodeWithText("Dashboard").assertDoesNotExist()
            assertEquals("", runBlocking { SettingsRepository(app).getSettings() }.licenseKey)
        }
    }

    @Test
    fun suspendedKeyShowsGateWithItsKey() {
        launchWith(AppSettings(licenseKey = "TEST-KEY", subscriptionStatus = "SUSPENDED")).use {
            waitFor("suspended or cancelled")
            rule.onNodeWithText("TEST-KEY").assertExists()
        }
    }

    @Test
    fun unboundKeyShowsGateWithEmptyField() {
        launchWith(AppSettings(licenseKey = "TEST-KEY", subscriptionStatus = "UNBOUND")).use {
            waitFor("not bound to this device")
            // Unlike the suspended case, an unbound key leaves the key field empty instead of
            // showing the stored key.
            rule.onNodeWithText("TEST-KEY").assertDoesNotExist()
        }
    }
}
