/*
 * Recovers from a failed one-tap saved-card charge: it clears the charging flag, shows the error,
 * then falls back to purchaseCreditPack for the same pack tier, passing the caller's input and
 * payment-dialog states through.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.data.AppSettings

internal suspend fun chargeSavedCardErrorHandler(
    context: Context,
    e: Exception,
    packTier: Int,
    isChargingOneTap: MutableState<Boolean>,
    settings: AppSettings,
    customerEmailInput: MutableState<String>,
    licenseKeyInput: MutableState<String>,
    inAppPaymentTitle: MutableState<String>,
    inAppPaymentUrl: MutableState<String>,
    showInAppPayment: MutableState<Boolean>
) {
    // Cleared first so the one-tap state ends before the suspending fallback runs.
    isChargingOneTap.value = false
    // A null exception message shows as "null".
    Toast.makeText(context, "Connection error: ${e.message}", Toast.LENGTH_SHORT).show()
    purchaseCreditPack(
        settings = settings,
        customerEmailInput = customerEmailInput,
        licenseKeyInput = licenseKeyInput,
        inAppPaymentTitle = inAppPaymentTitle,
        inAppPaymentUrl = inAppPaymentUrl,
        showInAppPayment = showInAppPayment,
        packTier = packTier
    )
}
