package com.obtatra.autotext.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.data.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds the portal action callback; every captured value is handed on unchanged when it is invoked.
 */
internal fun rememberPortalDialogAction(
    context: Context,
    scope: CoroutineScope,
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
): () -> Unit = {
    scope.launch(block = loadUsageData(
        settings = settings,
        isLoadingUsage = isLoadingUsage,
        isPro = isPro,
        onSettingsChanged = onSettingsChanged,
        liveTier = liveTier,
        liveTierName = liveTierName,
        liveVoiceSubActive = liveVoiceSubActive,
        liveVoiceSubWaived = liveVoiceSubWaived,
        liveVoiceMinutesBalance = liveVoiceMinutesBalance,
        liveForwardingNumber = liveForwardingNumber,
        liveCarrierCode = liveCarrierCode,
        liveQuotaMinutes = liveQuotaMinutes,
        liveMinutesUsed = liveMinutesUsed,
        liveOverageMinutes = liveOverageMinutes,
        liveOverageAmount = liveOverageAmount,
        liveOverageRate = liveOverageRate,
        isUnlimitedGateway = isUnlimitedGateway,
        hasPaymentMethod = hasPaymentMethod,
        cardBrand = cardBrand,
        cardLast4 = cardLast4,
        cardExp = cardExp,
        autoBillingEnabled = autoBillingEnabled
    ))
}
