/*
 * Turns a card id string into one dashboard card composable and passes it only the data that card
 * needs. Live counters arrive as mutable states and are read inside invoke, so the chosen card
 * recomposes when they change. Plain Int values stay fixed for the life of the instance. Edits
 * made inside a card come back as a copied AppSettings sent to onSettingsChanged, and the class
 * never stores them itself.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import com.obtatra.autotext.data.AppSettings
import java.text.NumberFormat

/**
 * Which fields matter depends on cardId. For example, currencyFormat is read only for "REVENUE",
 * and liveOverageAmount only for "QUOTA" or "COST_QUOTA".
 */
class DashboardCardItem(
    private val cardId: String,
    private val settings: AppSettings,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val successfulSmsReplies: Int,
    private val totalMissedCalls: Int,
    private val onNavigateToTab: (Int) -> Unit,
    private val estimatedSavedRevenue: Int,
    private val currencyFormat: NumberFormat,
    private val pulseAlpha: State<Float>,
    private val liveAiCallsCount: MutableIntState,
    private val liveMinutesUsed: MutableIntState,
    private val liveQuotaMinutes: MutableIntState,
    private val liveOverageAmount: MutableDoubleState
) {
    /**
     * The HERO and REVENUE callbacks copy the settings held by this instance. Only masterEnabled
     * or revenue is changed, and every other field keeps that held snapshot's values.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // An id that matches no branch draws nothing. "QUOTA" and "COST_QUOTA" render the same
        // card.
        when (this.cardId) {
            "FOLLOW_UPS" -> FollowUpsCard(
                successfulSmsReplies = this.successfulSmsReplies,
                liveSyncedCallsCount = this.liveAiCallsCount.intValue
            )
            "SMS_METRICS" -> SmsMetricsCard(
                successfulSmsReplies = this.successfulSmsReplies,
                totalMissedCalls = this.totalMissedCalls,
                settings = this.settings
            )
            "VOICE_METRICS" -> VoiceMetricsCard(
                liveAiCallsCount = this.liveAiCallsCount.intValue,
                liveMinutesUsed = this.liveMinutesUsed.intValue,
                settings = this.settings,
                onNavigateToNumbers = {
                    this.onNavigateToTab(2)
                }
            )
            "HERO" -> HeroApplianceCard(
                settings = this.settings,
                pulseAlpha = this.pulseAlpha.value,
                onEnabledChange = { enabled ->
                    this.onSettingsChanged(this.settings.copy(masterEnabled = enabled))
                }
            )
            "HARDWARE" -> HardwareStatusCard(
                settings = this.settings
            )
            "REVENUE" -> SavedRevenueCard(
                estimatedSavedRevenue = this.estimatedSavedRevenue,
                currencyFormat = this.currencyFormat,
                settings = this.settings,
                onRevenueChange = { revenue ->
                    this.onSettingsChanged(this.settings.copy(revenue = revenue))
                }
            )
            "QUOTA", "COST_QUOTA" -> CostAndQuotaCard(
                liveMinutesUsed = this.liveMinutesUsed.intValue,
                liveQuotaMinutes = this.liveQuotaMinutes.intValue,
                liveOverageAmount = this.liveOverageAmount.doubleValue,
                settings = this.settings
            )
        }
    }
}
