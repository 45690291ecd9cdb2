/*
 * Lays out the dashboard tab as a lazy column of cards whose order and visibility come from two
 * settings: a comma-separated id string and a set of hidden ids. DashboardScreen derives the SMS
 * counts and saved revenue from the call logs on every recomposition. It keeps the dialog flag,
 * pulse animation and voice figures in remembered state and hands them all to the list content.
 * buildDashboardLazyList turns the order into list items, skipping hidden ids.
 * CustomizeCardsDialog edits copies of the order and hidden set and writes both back only on Save,
 * joining the order with commas so the next parse reads it back.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.db.CallLogEvent
import java.text.NumberFormat
import java.util.Locale

/** Titles of the dashboard cards by id, used by the cards and the customize dialog. */
internal val dashboardCardTitles = mapOf(
    "HERO" to "Appliance Status",
    "SMS_METRICS" to "Auto-Text Metrics",
    "FOLLOW_UPS" to "Follow-ups",
    "VOICE_METRICS" to "Voice AI Metrics",
    "REVENUE" to "Saved Revenue",
    "COST_QUOTA" to "Cost & Quota",
    "HARDWARE" to "Hardware Status",
)

/** Tab 0: the performance overview, one card per id of dashboardCardOrder that is not hidden. */
@Composable
fun DashboardScreen(
    settings: AppSettings,
    onSettingsChanged: (AppSettings) -> Unit,
    logs: List<CallLogEvent>,
    onNavigateToTab: (Int) -> Unit,
) {
    // Splits the stored order on commas and drops blanks, so " HERO, ,SMS_METRICS" gives [HERO,
    // SMS_METRICS] and an empty string gives no cards at all.
    val cardOrder = settings.dashboardCardOrder.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    val showCustomizeDialog = remember { mutableStateOf(false) }
    // Every log entry counts as a missed call, while only entries with smsSent count as replies.
    val totalMissedCalls = logs.size
    val successfulSmsReplies = logs.count { it.smsSent }
    // Revenue is replies times the saved average job value, e.g. 5 × 200 = 1000.
    val estimatedSavedRevenue = successfulSmsReplies * settings.revenue
    // Created once per screen. Whole US dollars only, so 1000 prints as $1,000.
    val currencyFormat = remember { NumberFormat.getCurrencyInstance(Locale.US).apply { maximumFractionDigits = 0 } }
    // Swings alpha from 1 down to 0.3 over 1200 ms and back again, repeating forever.
    val pulseAlpha = rememberInfiniteTransition(label = "pulse").animateFloat(
        initialValue = 1f,
        targetValue = 0.3f,
        animationSpec = infiniteRepeatable(tween(1200), RepeatMode.Reverse),
        label = "pulseAlpha",
    )
    // The live voice figures come from the account portal's usage snapshot; the dashboard does not
    // load it, so they stay at zero here.
    val liveAiCallsCount = remember { mutableIntStateOf(0) }
    val liveMinutesUsed = remember { mutableIntStateOf(0) }
    val liveQuotaMinutes = remember { mutableIntStateOf(0) }
    val liveOverageAmount = remember { mutableDoubleStateOf(0.0) }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = DashboardScreenLazyColumnContent(
            cardOrder, showCustomizeDialog, settings.dashboardHiddenCards, settings, onSettingsChanged,
            successfulSmsReplies, totalMissedCalls, onNavigateToTab, estimatedSavedRevenue, currencyFormat,
            pulseAlpha, liveAiCallsCount, liveMinutesUsed, liveQuotaMinutes, liveOverageAmount,
        ),
    )
    // The dialog sits outside the list and stays composed only while the flag is true, so closing
    // it drops its remembered copies.
    if (showCustomizeDialog.value) {
        CustomizeCardsDialog(settings, onSettingsChanged, cardOrder, showCustomizeDialog)
    }
}

/**
 * Emits the "Customize" header and one [DashboardCardItem] per id of [cardOrder] not in
 * [hiddenCards].
 */
internal fun buildDashboardLazyList(
    cardOrder: List<String>,
    showCustomizeCardsDialog: MutableState<Boolean>,
    hiddenCards: Set<String>,
    settings: AppSettings,
    onChange: (AppSettings) -> Unit,
    successfulSmsReplies: Int,
    totalMissedCalls: Int,
    onNavigateToTab: (Int) -> Unit,
    estimatedSavedRevenue: Int,
    format: NumberFormat,
    pulseAlpha: State<Float>,
    liveAiCallsCount: MutableIntState,
    liveMinutesUsed: MutableIntState,
    liveQuotaMinutes: MutableIntState,
    liveOverageAmount: MutableDoubleState,
    scope: LazyListScope,
) {
    // The header is its own item with a fixed key, placed ahead of every card.
    scope.item(key = "customize_header") { CustomizeCardsHeader(showCustomizeCardsDialog)(this) }
    // Ids in hiddenCards are skipped. Each remaining card's item key is its id, so a card keeps
    // its item identity when the order changes.
    cardOrder.filterNot { it in hiddenCards }.forEach { cardId ->
        scope.item(key = cardId) {
            DashboardCardItem(
                cardId, settings, onChange, successfulSmsReplies, totalMissedCalls, onNavigateToTab,
                estimatedSavedRevenue, format, pulseAlpha, liveAiCallsCount, liveMinutesUsed, liveQuotaMinutes, liveOverageAmount,
            )(this)
        }
    }
}

/** Reorders and shows/hides the cards on copies; Save writes both to the settings. */
@Composable
private fun CustomizeCardsDialog(
    settings: AppSettings,
    onSettingsChanged: (AppSettings) -> Unit,
    cardOrder: List<String>,
    showCustomizeDialog: MutableState<Boolean>,
) {
    // Copies are taken once, when the dialog first composes, and edits change only these until
    // Save.
    val orderList = remember { mutableStateOf(cardOrder) }
    val hiddenSet = remember { mutableStateOf(settings.dashboardHiddenCards) }
    // Dismissing or pressing Cancel only lowers the flag. The copies leave with the dialog and the
    // settings stay as they were.
    AlertDialog(
        onDismissRequest = { showCustomizeDialog.value = false },
        title = { Text("Customize Dashboard") },
        text = {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // One row per id in the working order, hidden ones included, so a hidden card can
                // be shown again from here.
                items(orderList.value.size) { i -> CustomizeCardsItem(orderList, hiddenSet, dashboardCardTitles)(this, i) }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                onSettingsChanged(
                    settings.copy(
                        dashboardCardOrder = orderList.value.joinToString(","),
                        dashboardHiddenCards = hiddenSet.value,
                    ),
                )
                showCustomizeDialog.value = false
            }) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = { showCustomizeDialog.value = false }) { Text("Cancel") } },
    )
}
