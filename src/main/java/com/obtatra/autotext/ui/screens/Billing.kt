/*
 * Holds the billing actions behind the account portal and the network helpers they share. Requests
 * run on the IO dispatcher through openBackend or postBilling, while each action launches on
 * Dispatchers.Main so its toasts and Compose states are touched on the UI thread. Checkout flows
 * only fill the three in-app payment states (title, URL, show flag), which the portal turns into
 * its payment view. With a saved card, the one-tap charge and auto-reload post straight to the
 * backend instead. fetchUsageData fills the portal's live states from one usage snapshot, and
 * AutoToggle is a switch row that swaps in a spinner while a request runs.
 */
package com.obtatra.autotext.ui.screens

import com.obtatra.autotext.remote.postJson
import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.theme.TextMuted
import com.obtatra.autotext.util.AppBranding
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Opens a connection to the backend; the calls below run it on the IO dispatcher. */
private fun openBackend(path: String): HttpURLConnection =
    (URL("${AppBranding.backendUrl}$path").openConnection() as HttpURLConnection).apply {
        // Connecting gives up after 8 s and reading after 15 s. A timeout surfaces as an
        // exception, which fetchUsageData catches.
        connectTimeout = 8000
        readTimeout = 15000
    }

/**
 * POSTs [body] to the billing backend and returns its JSON answer (error bodies included). The
 * billing actions below launch on the main dispatcher, so their toasts and states follow on the UI thread.
 */
private suspend fun postBilling(path: String, body: JSONObject): JSONObject = withContext(Dispatchers.IO) {
    val conn = postJson("${AppBranding.backendUrl}$path", body, 15000)
    // HttpURLConnection throws on inputStream for error statuses, so 4xx and 5xx replies are read
    // from errorStream and callers can show the server's own message. A body that isn't JSON makes
    // the JSONObject constructor throw, and each caller catches that.
    val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
    JSONObject(stream.bufferedReader().use { it.readText() })
}

/** Gets the account, usage and payment snapshot and writes it into the live states and settings. */
internal suspend fun fetchUsageData(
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
    // Set before the request and cleared in finally, so the loading indicator ends whether the
    // call succeeds or fails.
    isLoadingUsage.value = true
    try {
        // Only the network read leaves the caller's dispatcher. The state writes below run
        // wherever the caller runs.
        val json = withContext(Dispatchers.IO) {
            // The key is trimmed and then URI-encoded: " abc 1 " goes out as key=abc%201. A
            // non-2xx answer makes inputStream throw, so nothing below runs and the live states
            // keep their old values.
            val conn = openBackend("/api/usage?key=${Uri.encode(settings.licenseKey.trim())}")
            JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
        }
        // Missing fields reset to defaults: optString gives "", optInt 0 and optBoolean false, so
        // a reply without "tier" clears liveTier. The tier name is the exception and keeps its
        // current value when absent.
        liveTier.value = json.optString("tier")
        liveTierName.value = json.optString("tierName", liveTierName.value)
        liveVoiceSubWaived.value = json.optBoolean("voiceSubWaived")
        liveForwardingNumber.value = json.optString("forwardingNumber")
        liveCarrierCode.value = json.optString("carrierCode")
        liveQuotaMinutes.intValue = json.optInt("quotaMinutes")
        liveMinutesUsed.intValue = json.optInt("minutesUsed")
        liveOverageMinutes.intValue = json.optInt("overageMinutes")
        // The explicit 0.0 matters because the one-argument optDouble returns NaN for a missing
        // field.
        liveOverageAmount.doubleValue = json.optDouble("overageAmount", 0.0)
        liveOverageRate.doubleValue = json.optDouble("overageRate", 0.0)
        isUnlimitedGateway.value = json.optBoolean("unlimitedGateway")
        cardExp.value = json.optString("cardExp")
        // The voice, balance, card and auto-billing fields are passed to
        // refreshLicenseAndVoiceStatus along with the settings and callback instead of being
        // written here. forwardingNumber is read twice: into liveForwardingNumber above, and again
        // for this call.
        refreshLicenseAndVoiceStatus(
            json.optBoolean("voiceSubActive"), json.optDouble("voiceMinutesBalance", 0.0),
            json.optBoolean("hasPaymentMethod"), json.optString("cardBrand"), json.optString("cardLast4"),
            json.optBoolean("autoBillingEnabled"), json.optString("forwardingNumber"), settings, onSettingsChanged,
            liveVoiceSubActive, liveVoiceMinutesBalance, hasPaymentMethod, cardBrand, cardLast4, autoBillingEnabled
        )
    } catch (e: Exception) {
        // Failures from the connection, the status or the JSON parse are logged only. The user
        // sees no message.
        Log.w("CustomerAccountPortal", "Usage snapshot failed: ${e.message}")
    } finally {
        isLoadingUsage.value = false
    }
}

/** Shows the hosted checkout page [url] in the in-app payment view. */
private fun openCheckout(title: String, url: String, inAppPaymentTitle: MutableState<String>, inAppPaymentUrl: MutableState<String>, showInAppPayment: MutableState<Boolean>) {
    // The title and URL are set before the flag, so when the portal opens InAppPaymentDialog on
    // showInAppPayment it reads both together.
    inAppPaymentTitle.value = title
    inAppPaymentUrl.value = url
    showInAppPayment.value = true
}

private fun checkoutQuery(licenseKeyInput: MutableState<String>, customerEmailInput: MutableState<String>) =
    "key=${Uri.encode(licenseKeyInput.value.trim())}&email=${Uri.encode(customerEmailInput.value.trim())}"

/**
 * Opens the subscription checkout. The price in the title is fixed text, not fetched from the
 * server.
 */
internal fun subscribeToVoicePro(
    settings: AppSettings,
    customerEmailInput: MutableState<String>,
    licenseKeyInput: MutableState<String>,
    inAppPaymentTitle: MutableState<String>,
    inAppPaymentUrl: MutableState<String>,
    showInAppPayment: MutableState<Boolean>
) = openCheckout(
    "AI Voice Pro • \$9.99/mo",
    "https://payments.example/api/create-voice-pro-checkout?${checkoutQuery(licenseKeyInput, customerEmailInput)}",
    inAppPaymentTitle, inAppPaymentUrl, showInAppPayment
)

/** The Voice Pro subscribe click as CustomerAccountPortalLambda holds it: email, settings, key, then the payment view states. */
@Suppress("UNCHECKED_CAST")
internal fun invokeCustomerAccountPortalAction(
    customerEmailInput: MutableState<*>,
    settings: AppSettings,
    licenseKeyInput: MutableState<*>,
    inAppPaymentTitle: MutableState<*>,
    inAppPaymentUrl: MutableState<*>,
    showInAppPayment: MutableState<*>
): Any? = subscribeToVoicePro(
    settings, customerEmailInput as MutableState<String>, licenseKeyInput as MutableState<String>,
    inAppPaymentTitle as MutableState<String>, inAppPaymentUrl as MutableState<String>, showInAppPayment as MutableState<Boolean>
)

/**
 * packTier is both the price in the title and the pack sent to the server. A value of 20 gives
 * "Add Minutes • $20 Pack" and a query starting pack=20& ahead of the key and email.
 */
internal fun purchaseCreditPack(
    settings: AppSettings,
    customerEmailInput: MutableState<String>,
    licenseKeyInput: MutableState<String>,
    inAppPaymentTitle: MutableState<String>,
    inAppPaymentUrl: MutableState<String>,
    showInAppPayment: MutableState<Boolean>,
    packTier: Int
) = openCheckout(
    "Add Minutes • \$$packTier Pack",
    "https://payments.example/api/create-credit-pack-checkout?pack=$packTier&${checkoutQuery(licenseKeyInput, customerEmailInput)}",
    inAppPaymentTitle, inAppPaymentUrl, showInAppPayment
)

/** Card setup page, used by "Save Card" and by auto-reload when no card is saved. */
internal fun openCardSetup(
    customerEmailInput: MutableState<String>,
    licenseKeyInput: MutableState<String>,
    inAppPaymentTitle: MutableState<String>,
    inAppPaymentUrl: MutableState<String>,
    showInAppPayment: MutableState<Boolean>
) = openCheckout(
    "Save Payment Card",
    "https://payments.example/api/create-card-setup-session?${checkoutQuery(licenseKeyInput, customerEmailInput)}",
    inAppPaymentTitle, inAppPaymentUrl, showInAppPayment
)

/** Charges the saved card for the pack; with no saved card it opens the pack checkout instead. */
internal fun oneTapChargeSavedCard(
    scope: CoroutineScope,
    licenseKeyInput: MutableState<String>,
    settings: AppSettings,
    hasPaymentMethod: MutableState<Boolean>,
    customerEmailInput: MutableState<String>,
    inAppPaymentTitle: MutableState<String>,
    inAppPaymentUrl: MutableState<String>,
    showInAppPayment: MutableState<Boolean>,
    isChargingOneTap: MutableState<Boolean>,
    context: Context,
    liveVoiceMinutesBalance: MutableDoubleState,
    cardBrand: MutableState<String>,
    cardLast4: MutableState<String>,
    packTier: Int
) {
    // Without a saved card there is nothing to charge, so the same pack goes to the hosted
    // checkout and no busy state is set.
    if (!hasPaymentMethod.value) {
        purchaseCreditPack(settings, customerEmailInput, licenseKeyInput, inAppPaymentTitle, inAppPaymentUrl, showInAppPayment, packTier)
        return
    }
    // Set before the coroutine starts so the UI shows the charge as busy at once. Nothing in this
    // function clears it. The state is passed to oneTapChargeResult and
    // chargeSavedCardErrorHandler together with the pack details.
    isChargingOneTap.value = true
    scope.launch(Dispatchers.Main) {
        // The key is trimmed once, and that same value is both sent and handed to the result
        // handler.
        val key = licenseKeyInput.value.trim()
        try {
            val body = JSONObject().put("licenseKey", key).put("email", customerEmailInput.value.trim()).put("packTier", packTier)
            val json = postBilling("/api/billing/charge-saved-card", body)
            oneTapChargeResult(json, context, settings, "\$$packTier Pack", packTier, key, isChargingOneTap, liveVoiceMinutesBalance, cardBrand, cardLast4, inAppPaymentTitle, inAppPaymentUrl, showInAppPayment)
        } catch (e: Exception) {
            // Connection and parse failures go to the error handler, which also gets the checkout
            // states and the pack tier.
            chargeSavedCardErrorHandler(context, e, packTier, isChargingOneTap, settings, customerEmailInput, licenseKeyInput, inAppPaymentTitle, inAppPaymentUrl, showInAppPayment)
        }
    }
}

/** Asks the backend to turn auto-billing on or off; the switch follows what it answers. */
private suspend fun postAutoReload(key: String, email: String, enabled: Boolean, context: Context, autoBillingEnabled: MutableState<Boolean>) {
    try {
        val json = postBilling("/api/billing/auto-reload", JSONObject().put("licenseKey", key).put("email", email).put("enabled", enabled))
        // Only an explicit success changes the switch. After a refusal or a connection error it
        // keeps its previous position. The server's autoBillingEnabled wins and the requested
        // value is the fallback, so a bare {"success":true} for an enable sets it to true.
        if (json.optBoolean("success", false)) {
            autoBillingEnabled.value = json.optBoolean("autoBillingEnabled", enabled)
            showAutoBillingToast(context, autoBillingEnabled.value)
        } else {
            Toast.makeText(context, "❌ ${json.optString("message", "Auto-refill update failed")}", Toast.LENGTH_LONG).show()
        }
    } catch (e: Exception) {
        Toast.makeText(context, "Connection error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}

internal fun enableAutoReload(
    settings: AppSettings,
    hasPaymentMethod: MutableState<Boolean>,
    cardBrand: MutableState<String>,
    cardLast4: MutableState<String>,
    cardExp: MutableState<String>,
    customerEmailInput: MutableState<String>,
    licenseKeyInput: MutableState<String>,
    inAppPaymentTitle: MutableState<String>,
    inAppPaymentUrl: MutableState<String>,
    showInAppPayment: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
    autoBillingEnabled: MutableState<Boolean>
) {
    // Auto-reload needs a saved card. Without one, the card-setup page opens instead, no request
    // is sent and autoBillingEnabled is left unchanged.
    if (!hasPaymentMethod.value) {
        openCardSetup(customerEmailInput, licenseKeyInput, inAppPaymentTitle, inAppPaymentUrl, showInAppPayment)
        return
    }
    // Enabling sends the email from the portal's input field, whereas cancelAutoReload sends
    // settings.customerEmail.
    scope.launch(Dispatchers.Main) { postAutoReload(licenseKeyInput.value.trim(), customerEmailInput.value.trim(), true, context, autoBillingEnabled) }
}

internal fun cancelAutoReload(
    settings: AppSettings,
    licenseKeyInput: MutableState<String>,
    scope: CoroutineScope,
    context: Context,
    autoBillingEnabled: MutableState<Boolean>
) {
    // Turning auto-reload off skips the card check and always posts.
    scope.launch(Dispatchers.Main) { postAutoReload(licenseKeyInput.value.trim(), settings.customerEmail.trim(), false, context, autoBillingEnabled) }
}

/** POSTs a cancel with the licence key, shows the answer and runs [onSuccess] when it succeeded. */
internal fun cancelBilling(
    path: String,
    licenseKeyInput: MutableState<String>,
    scope: CoroutineScope,
    context: Context,
    isCancelling: MutableState<Boolean>,
    onSuccess: () -> Unit
) {
    // The flag is cleared in finally, so the calling button re-enables after a success, a refusal
    // or a connection error.
    isCancelling.value = true
    scope.launch(Dispatchers.Main) {
        try {
            val json = postBilling(path, JSONObject().put("licenseKey", licenseKeyInput.value.trim()))
            val success = json.optBoolean("success", false)
            // The server's message is shown when present, with fallback text chosen by success.
            Toast.makeText(context, json.optString("message", if (success) "✅ Cancelled" else "❌ Cancellation failed"), Toast.LENGTH_LONG).show()
            // onSuccess runs on the main dispatcher after the toast. For example, the trial cancel
            // sets liveTier to "CANCELLED".
            if (success) onSuccess()
        } catch (e: Exception) {
            Toast.makeText(context, "Connection error: ${e.message}", Toast.LENGTH_SHORT).show()
        } finally {
            isCancelling.value = false
        }
    }
}

/** A labelled switch row on the dark billing card; a spinner stands in for the switch while [loading]. */
@Composable
internal fun AutoToggle(title: String, subtitle: String, checked: Boolean, loading: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f).padding(end = 8.dp)) {
            Text(title, color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
            Text(subtitle, color = TextMuted, style = MaterialTheme.typography.bodySmall)
        }
        // While loading, the spinner replaces the switch, so it can't be toggled again until the
        // request ends.
        if (loading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        else Switch(checked = checked, onCheckedChange = onChange)
    }
}
