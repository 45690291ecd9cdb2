/*
 * Copies freshly fetched billing and voice-subscription values into the screen's live Compose
 * states, then reconciles them with the saved AppSettings. onSettingsChanged is called at most
 * once, and only when something actually differs.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.data.AppSettings

internal suspend fun refreshLicenseAndVoiceStatus(
    voiceSubActive: Boolean,
    minsBal: Double,
    hasPm: Boolean,
    brand: String,
    last4: String,
    autoBill: Boolean,
    fwdNum: String?,
    settings: AppSettings,
    onSettingsChanged: (AppSettings) -> Unit,
    liveVoiceSubActive: MutableState<Boolean>,
    liveVoiceMinutesBalance: MutableDoubleState,
    hasPaymentMethod: MutableState<Boolean>,
    cardBrand: MutableState<String>,
    cardLast4: MutableState<String>,
    autoBillingEnabled: MutableState<Boolean>
) {
    // Update live states
    liveVoiceSubActive.value = voiceSubActive
    liveVoiceMinutesBalance.doubleValue = minsBal
    hasPaymentMethod.value = hasPm
    cardBrand.value = brand
    cardLast4.value = last4
    autoBillingEnabled.value = autoBill

    // A new, non-blank forwarding number wins and carries the subscription flag with it. For
    // example, stored A and inactive, with fwdNum B and active, writes both in one copy. If fwdNum
    // is blank or equals A, only the flag is compared.
    if (fwdNum!!.isNotBlank() && fwdNum != settings.voiceReceptionistForwardingNumber) {
        val updated = settings.copy(
            voiceReceptionistForwardingNumber = fwdNum,
            voiceSubscriptionActive = voiceSubActive
        )
        onSettingsChanged(updated)
    } else if (voiceSubActive != settings.voiceSubscriptionActive) {
        onSettingsChanged(settings.copy(voiceSubscriptionActive = voiceSubActive))
    }
}
