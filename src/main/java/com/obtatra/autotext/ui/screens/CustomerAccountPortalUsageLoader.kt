/*
 * Forwards a usage refresh to fetchUsageData, passing the settings, the pro flag, the callback and
 * every state cell unchanged and in the same order, with no logic of its own. As a suspend
 * function it must be called from a coroutine. Any values fetchUsageData writes into these cells
 * reach composables that read them, such as the balance card.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.obtatra.autotext.data.AppSettings

// Fetches usage data into the shared mutable state cells.

internal suspend fun loadUsage(
    settings: AppSettings,
    isLoadingUsage: MutableState<Boolean>,
    isPro: Boolean,
    onSettingsChanged: (AppSettings) -> Unit,
    liveTier: MutableState<String>,
    liveTierName: MutableState<String>,
    liveVoiceSubActive: MutableState<Boolean>,
    liveVoiceSubWaived: MutableState<Boolean>,
    liveVoiceMinutesBalance: MutableDoubleState,
    liveForwardingNumber: MutableState<String>,
    liveCarrierCode: MutableState<String>,
    liveQuotaMinutes: MutableIntState,
    liveMinutesUsed: MutableIntState,
    liveOverageMinutes: MutableIntState,
    liveOverageAmount: MutableDoubleState,
    liveOverageRate: MutableDoubleState,
    isUnlimitedGateway: MutableState<Boolean>,
    hasPaymentMethod: MutableState<Boolean>,
    cardBrand: MutableState<String>,
    cardLast4: MutableState<String>,
    cardExp: MutableState<String>,
    autoBillingEnabled: MutableState<Boolean>
) {
    // The argument order must match fetchUsageData's parameters exactly: many neighbours share a
    // type, such as the three MutableIntState counters, so a swap would still compile.
    com.obtatra.autotext.ui.screens.fetchUsageData(settings, isLoadingUsage, isPro, onSettingsChanged, liveTier, liveTierName, liveVoiceSubActive, liveVoiceSubWaived, liveVoiceMinutesBalance, liveForwardingNumber, liveCarrierCode, liveQuotaMinutes, liveMinutesUsed, liveOverageMinutes, liveOverageAmount, liveOverageRate, isUnlimitedGateway, hasPaymentMethod, cardBrand, cardLast4, cardExp, autoBillingEnabled)
}
