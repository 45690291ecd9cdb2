/*
 * Bundles the values and state holders the dashboard list needs into one object whose type is a
 * function from LazyListScope to Unit, so it can be given where a LazyListScope receiver block is
 * expected. Calling it with a scope hands everything to buildDashboardLazyList.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.obtatra.autotext.data.AppSettings
import java.text.NumberFormat

/**
 * Plain values such as cardOrder and the counts are fixed when the object is built. The state
 * holders are passed on as holders, so whatever reads them later sees current values.
 */
class DashboardScreenLazyColumnContent(
    private val cardOrder: List<String>,
    private val showCustomizeCardsDialog: MutableState<Boolean>,
    private val hiddenCards: Set<String>,
    private val settings: AppSettings,
    private val onChange: Function1<in AppSettings, Unit>,
    private val successfulSmsReplies: Int,
    private val totalMissedCalls: Int,
    private val onNavigateToTab: (Int) -> Unit,
    private val estimatedSavedRevenue: Int,
    private val format: NumberFormat,
    private val pulseAlpha: State<Float>,
    private val liveAiCallsCount: MutableIntState,
    private val liveMinutesUsed: MutableIntState,
    private val liveQuotaMinutes: MutableIntState,
    private val liveOverageAmount: MutableDoubleState,
) : Function1<LazyListScope, Unit> {
    /**
     * Each field is forwarded under its own name with no change, together with the scope the
     * caller supplies.
     */
    override operator fun invoke(scope: LazyListScope) {
        buildDashboardLazyList(
            cardOrder = cardOrder,
            showCustomizeCardsDialog = showCustomizeCardsDialog,
            hiddenCards = hiddenCards,
            settings = settings,
            onChange = onChange,
            successfulSmsReplies = successfulSmsReplies,
            totalMissedCalls = totalMissedCalls,
            onNavigateToTab = onNavigateToTab,
            estimatedSavedRevenue = estimatedSavedRevenue,
            format = format,
            pulseAlpha = pulseAlpha,
            liveAiCallsCount = liveAiCallsCount,
            liveMinutesUsed = liveMinutesUsed,
            liveQuotaMinutes = liveQuotaMinutes,
            liveOverageAmount = liveOverageAmount,
            scope = scope,
        )
    }
}
