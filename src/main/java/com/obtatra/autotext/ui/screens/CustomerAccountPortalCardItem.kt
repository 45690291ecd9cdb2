/*
 * Shows the customer account portal inside a rounded, translucent Material 3 card whose border
 * color tells whether the voice subscription is active. The class captures fixed values such as
 * settings, isPro and the coroutine scope, plus many Compose state holders, when it is
 * constructed. invoke passes all of them unchanged to CustomerAccountPortalDialogCardContent,
 * which does the actual rendering. The state holders are shared objects, so any value the content
 * writes into them is seen by whoever created them.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.theme.redError
import kotlinx.coroutines.CoroutineScope

/**
 * isVoiceSubActive is a plain Boolean fixed when the object is built, separate from the
 * liveVoiceSubActive state holder. The border color therefore changes only when a new instance is
 * built with a different flag, not when liveVoiceSubActive changes.
 */
class CustomerAccountPortalCardItem(
    private val isVoiceSubActive: Boolean,
    private val settings: AppSettings,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val isPro: Boolean,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val isLoadingUsage: MutableState<Boolean>,
    private val liveTier: MutableState<String>,
    private val liveTierName: MutableState<String>,
    private val liveVoiceSubActive: MutableState<Boolean>,
    private val liveVoiceSubWaived: MutableState<Boolean>,
    private val liveVoiceMinutesBalance: MutableDoubleState,
    private val liveForwardingNumber: MutableState<String>,
    private val liveCarrierCode: MutableState<String>,
    private val liveQuotaMinutes: MutableIntState,
    private val liveMinutesUsed: MutableIntState,
    private val liveOverageMinutes: MutableIntState,
    private val liveOverageAmount: MutableDoubleState,
    private val liveOverageRate: MutableDoubleState,
    private val isUnlimitedGateway: MutableState<Boolean>,
    private val hasPaymentMethod: MutableState<Boolean>,
    private val cardBrand: MutableState<String>,
    private val cardLast4: MutableState<String>,
    private val cardExp: MutableState<String>,
    private val autoBillingEnabled: MutableState<Boolean>,
    private val customerEmailInput: MutableState<String>,
    private val licenseKeyInput: MutableState<String>,
    private val inAppPaymentTitle: MutableState<String>,
    private val inAppPaymentUrl: MutableState<String>,
    private val showInAppPayment: MutableState<Boolean>,
    private val isChargingOneTap: MutableState<Boolean>,
) {
    // Composable, so it must run inside a composition, here a lazy list item.
    @Composable fun invoke(itemScope: LazyItemScope) {
    // The container uses surfaceVariant at 70% alpha, so part of the background shows through. The
    // border is green at 40% alpha when the voice subscription is active and redError at 35% alpha
    // otherwise.
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.7f)
        ),
        border = BorderStroke(
            1.dp,
            if (isVoiceSubActive) Color(0xFF10B981).copy(alpha = 0.4f) else redError.copy(alpha = 0.35f)
        )
    ) {
        // Every argument is passed by name in the same order as the constructor, and
        // coroutineScope becomes scope. The content gets the same state objects, not copies, so it
        // can both read and update them.
        CustomerAccountPortalDialogCardContent(
            isVoiceSubActive = isVoiceSubActive,
            settings = settings,
            scope = coroutineScope,
            context = context,
            isPro = isPro,
            onSettingsChanged = onSettingsChanged,
            isLoadingUsage = isLoadingUsage,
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
            autoBillingEnabled = autoBillingEnabled,
            customerEmailInput = customerEmailInput,
            licenseKeyInput = licenseKeyInput,
            inAppPaymentTitle = inAppPaymentTitle,
            inAppPaymentUrl = inAppPaymentUrl,
            showInAppPayment = showInAppPayment,
            isChargingOneTap = isChargingOneTap
        )
    }
    }
}
