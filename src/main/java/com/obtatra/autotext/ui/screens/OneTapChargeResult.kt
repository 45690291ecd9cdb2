/*
 * Applies the reply to a one-tap charge of the saved card to the caller's Compose state. It always
 * clears the charging flag first. On success it stores the returned balance and toasts the minutes
 * added. On failure it toasts the message and opens an in-app checkout for the same pack tier, key
 * and customer email.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState

import com.obtatra.autotext.data.AppSettings

import org.json.JSONObject

internal suspend fun oneTapChargeResult(
    json: JSONObject,
    context: Context,
    settings: AppSettings,
    label: String,
    packTier: Int,
    key: String,
    isChargingOneTap: MutableState<Boolean>,
    liveVoiceMinutesBalance: MutableDoubleState,
    cardBrand: MutableState<String>,
    cardLast4: MutableState<String>,
    inAppPaymentTitle: MutableState<String>,
    inAppPaymentUrl: MutableState<String>,
    showInAppPayment: MutableState<Boolean>
) {
    // Cleared before branching so the charging indicator stops on both outcomes.
    isChargingOneTap.value = false
    if (json.optBoolean("success", false)) {
        // When the reply has no newBalance, the current balance is kept. A bare {"success":true}
        // therefore changes nothing but still toasts "+40 Minutes".
        val newBalance = json.optDouble("newBalance", liveVoiceMinutesBalance.doubleValue)
        val minsAdded = json.optInt("minutesAdded", 40)
        liveVoiceMinutesBalance.doubleValue = newBalance
        Toast.makeText(
            context,
            "⚡ +$minsAdded Minutes Added! Charged to ${cardBrand.value} •••• ${cardLast4.value}",
            Toast.LENGTH_LONG
        ).show()
    } else {
        val message = json.optString("message", "Payment failed")
        Toast.makeText(context, "❌ $message", Toast.LENGTH_LONG).show()
        // The email is trimmed and then URL-encoded, along with the key, so spaces or symbols
        // don't break the query string.
        val cleanEmail = settings.customerEmail.trim()
        inAppPaymentTitle.value = "Add Minutes • $label"
        // Falls back to the hosted checkout page when the saved card charge fails
        inAppPaymentUrl.value =
            "https://payments.example/api/create-credit-pack-checkout?pack=$packTier&key=${Uri.encode(key)}&email=${Uri.encode(cleanEmail)}"
        // Set after the title and URL so the payment view opens with both already filled.
        showInAppPayment.value = true
    }
}
