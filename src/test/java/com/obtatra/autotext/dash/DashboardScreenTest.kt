/*
 * Robolectric Compose tests for DashboardScreen. Each test builds settings from a stored
 * comma-separated card order and a set of hidden cards. The screen's saves are recorded in
 * `saved`, and the tab index it requests is recorded in `tab`. Card order on screen is checked by
 * comparing the vertical positions of the cards' texts. Other tests cover the customize dialog,
 * the master switch, figures derived from call logs, and navigation from the voice card.
 */
package com.obtatra.autotext.dash

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.db.CallLogEvent
import com.obtatra.autotext.ui.screens.DashboardScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardScreenTest {
    val rule = createComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(HostActivityRule()).around(rule)
    private var saved: AppSettings? = null
    /**
     * Starts at -1, meaning the screen has not asked to switch tabs yet.
     */
    private var tab = -1

    private fun show(order: String, hidden: Set<String> = emptySet(), logs: List<CallLogEvent> = emptyList()) = rule.setContent {
        var settings by remember { mutableStateOf(AppSettings(dashboardCardOrder = order, dashboardHiddenCards = hidden)) }
        DashboardScreen(settings, { settings = it; saved = it }, logs) { tab = it }
    }

    /**
     * Smaller values are higher on screen. onNodeWithText fails unless exactly one node matches
     * the text.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun cardsFollowStoredOrderWithoutHidden() {
        // HERO is hidden, so its "Appliance Status" text must be absent. The remaining cards
        // follow the stored order, with REVENUE above SMS_METRICS.
        show("REVENUE,HERO,SMS_METRICS", hidden = setOf("HERO"))
        rule.onNodeWithText("Appliance Status").assertDoesNotExist()
        assertTrue(top("Saved Revenue") < top("Auto-Text Metrics"))
    }

    @Test
    fun customizeReorderAndHideIsSaved() {
        show("HERO,SMS_METRICS,REVENUE")
        rule.onNodeWithText("Customize").performClick()
        val inDialog = hasAnyAncestor(isDialog())
        // Matches every button in the dialog except Save and Cancel. The indexes used below depend
        // on the order the dialog lays these buttons out.
        val arrows = rule.onAllNodes(inDialog and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasText("Save") and !hasText("Cancel"))
        arrows[1].performClick() // HERO down
        // After the move the list reads SMS_METRICS, HERO, REVENUE, so toggle index 2 is REVENUE.
        rule.onAllNodes(inDialog and isToggleable())[2].performClick() // hide REVENUE
        rule.onNodeWithText("Save").performClick()
        assertEquals("SMS_METRICS,HERO,REVENUE", saved!!.dashboardCardOrder)
        assertEquals(setOf("REVENUE"), saved!!.dashboardHiddenCards)
        rule.onNodeWithText("Saved Revenue").assertDoesNotExist()
    }

    @Test
    fun heroSwitchSavesMasterEnabled() {
        show("HERO")
        // Only the HERO card is shown, so exactly one toggleable node exists. The test expects the
        // default masterEnabled to be true, so the click saves false.
        rule.onNode(isToggleable()).performClick()
        assertEquals(false, saved!!.masterEnabled)
    }

    @Test
    fun figuresComeFromCallLogsAndRevenueEditIsSaved() {
        // Three calls, two of which got an SMS. 2 of 3 is shown as "66%", so the expected figure
        // is truncated rather than rounded.
        val logs = listOf(CallLogEvent(phoneNumber = "1", smsSent = true), CallLogEvent(phoneNumber = "2", smsSent = true), CallLogEvent(phoneNumber = "3"))
        show("SMS_METRICS,REVENUE", logs = logs)
        rule.onNodeWithText("66%").assertExists()
        rule.onNodeWithText("$500").assertExists() // 2 replies x the default 250
        // Changing the revenue per reply to 100 makes the total 2 × 100 = $200.
        rule.onNodeWithText("250").performTextReplacement("100")
        assertEquals(100, saved!!.revenue)
        rule.onNodeWithText("$200").assertExists()
    }

    @Test
    fun voiceCardOpensVoiceTab() {
        show("VOICE_METRICS")
        rule.onNodeWithText("Open Voice AI").performClick()
        // The voice card's button is expected to request tab index 2.
        assertEquals(2, tab)
    }
}
