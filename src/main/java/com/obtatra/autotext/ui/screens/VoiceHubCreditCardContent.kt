/*
 * Draws the voice credits card and routes its pack buttons to a one-tap charge on the saved card.
 * VoiceHubCardContent reads balance, card, auto-refill and subscription state from MutableState
 * holders owned by the caller. Because the caller holds them, whatever code receives those holders
 * can change what the card shows. The runVoiceHubAction functions take type-erased states and cast
 * them back to concrete types. They then call oneTapChargeSavedCard with a whole-dollar tier
 * parsed from a string. runVoiceHubAction0 and runVoiceHubAction2 both forward to
 * runVoiceHubAction1, and the payment dialog is driven by the same three payment states.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.theme.PurpleVariant
import kotlinx.coroutines.CoroutineScope

/**
 * The voice credits card: balance, saved card and auto-refill state, and the one-tap pack buttons
 * (VoiceHubAction0-2, through the portal's billing helpers); without a voice subscription, the subscribe button instead.
 */
@Composable
internal fun ColumnScope.VoiceHubCardContent(
    settings: AppSettings,
    coroutineScope: CoroutineScope,
    context: Context,
    onSettingsChanged: (AppSettings) -> Unit,
    inAppPaymentTitle: MutableState<String>,
    inAppPaymentUrl: MutableState<String>,
    showInAppPayment: MutableState<Boolean>,
    liveVoiceSubActive: MutableState<Boolean>,
    liveVoiceMinutesBalance: MutableDoubleState,
    hasPaymentMethod: MutableState<Boolean>,
    cardBrand: MutableState<String>,
    cardLast4: MutableState<String>,
    autoBillingEnabled: MutableState<Boolean>,
) {
    // These copies are seeded from settings once. remember has no key, so later changes to the
    // stored key or email do not reach them while the card stays in composition.
    val licenseKeyInput = remember { mutableStateOf(settings.licenseKey) }
    val customerEmailInput = remember { mutableStateOf(settings.customerEmail) }
    // While true, all three pack buttons are disabled.
    val isChargingOneTap = remember { mutableStateOf(false) }
    Column(Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("AI Voice Credits", Modifier.weight(1f), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            Surface(shape = RoundedCornerShape(8.dp), color = Color(0xFF818CF8)) {
                // toInt truncates toward zero, so a balance of 12.9 minutes shows as "12 Mins
                // Left".
                Text("${liveVoiceMinutesBalance.doubleValue.toInt()} Mins Left", Modifier.padding(horizontal = 8.dp, vertical = 3.dp), color = Color.Black, fontWeight = FontWeight.ExtraBold)
            }
        }
        // For example, cardBrand "Brand" and cardLast4 "1234" with auto-refill off read "Card:
        // Brand •••• 1234 • Auto-refill off". Without a saved card, brand and digits are not shown
        // at all.
        Text(
            (if (hasPaymentMethod.value) "Card: ${cardBrand.value} •••• ${cardLast4.value}" else "No saved card") +
                " • Auto-refill ${if (autoBillingEnabled.value) "on" else "off"}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(10.dp))
        // The subscribe button appears only when both the live flag and the stored flag are false.
        // If either is true, the card shows the pack buttons instead.
        if (!liveVoiceSubActive.value && !settings.voiceSubscriptionActive) {
            Button(
                onClick = { subscribeToVoicePro(settings, customerEmailInput, licenseKeyInput, inAppPaymentTitle, inAppPaymentUrl, showInAppPayment) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = PurpleVariant)
            ) { Text("Subscribe to AI Voice Pro (\$9.99/mo)", fontWeight = FontWeight.Bold) }
        } else {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each pack button builds an action and invokes it at once. The tier argument and
                // the button text are written separately, so changing a pack means editing both.
                OutlinedButton(
                    onClick = { VoiceHubAction0(settings, coroutineScope, hasPaymentMethod, inAppPaymentTitle, inAppPaymentUrl, showInAppPayment, isChargingOneTap, context, liveVoiceMinutesBalance, cardBrand, cardLast4)() },
                    modifier = Modifier.weight(1f),
                    enabled = !isChargingOneTap.value
                ) { Text("+\$10", fontWeight = FontWeight.Bold) }
                OutlinedButton(
                    onClick = { VoiceHubAction1("25", "+\$25", settings, coroutineScope, hasPaymentMethod, inAppPaymentTitle, inAppPaymentUrl, showInAppPayment, isChargingOneTap, context, liveVoiceMinutesBalance, cardBrand, cardLast4)() },
                    modifier = Modifier.weight(1f),
                    enabled = !isChargingOneTap.value
                ) { Text("+\$25", fontWeight = FontWeight.Bold) }
                OutlinedButton(
                    onClick = { VoiceHubAction2("50", "+\$50", settings, coroutineScope, hasPaymentMethod, inAppPaymentTitle, inAppPaymentUrl, showInAppPayment, isChargingOneTap, context, liveVoiceMinutesBalance, cardBrand, cardLast4)() },
                    modifier = Modifier.weight(1f),
                    enabled = !isChargingOneTap.value
                ) { Text("+\$50", fontWeight = FontWeight.Bold) }
            }
        }
    }
    // The dialog is composed after the card's Column, still inside the caller's scope. Its dismiss
    // only clears showInAppPayment, leaving the title and URL in place until they are next set.
    if (showInAppPayment.value) InAppPaymentDialog(inAppPaymentTitle.value, inAppPaymentUrl.value) { showInAppPayment.value = false }
}

/** The $10 one-tap pack (see runVoiceHubAction1). */
internal fun runVoiceHubAction0(
    settings: AppSettings, scope: CoroutineScope, hasPaymentMethod: MutableState<*>, inAppPaymentTitle: MutableState<*>,
    inAppPaymentUrl: MutableState<*>, showInAppPayment: MutableState<*>, isChargingOneTap: MutableState<*>, context: Context,
    liveVoiceMinutesBalance: MutableDoubleState, cardBrand: MutableState<*>, cardLast4: MutableState<*>,
): Any? = runVoiceHubAction1(
    "10", "+\$10", settings, scope, hasPaymentMethod, inAppPaymentTitle, inAppPaymentUrl, showInAppPayment, isChargingOneTap, context,
    liveVoiceMinutesBalance, cardBrand, cardLast4
)

/**
 * A one-tap credit pack of [packTier] dollars; [label] is the button's label. The charge goes
 * through oneTapChargeSavedCard with the stored key and email.
 */
@Suppress("UNCHECKED_CAST")
internal fun runVoiceHubAction1(
    packTier: String, label: String,
    settings: AppSettings, scope: CoroutineScope, hasPaymentMethod: MutableState<*>, inAppPaymentTitle: MutableState<*>,
    inAppPaymentUrl: MutableState<*>, showInAppPayment: MutableState<*>, isChargingOneTap: MutableState<*>, context: Context,
    liveVoiceMinutesBalance: MutableDoubleState, cardBrand: MutableState<*>, cardLast4: MutableState<*>,
): Any? = oneTapChargeSavedCard(
    scope, mutableStateOf(settings.licenseKey), settings, hasPaymentMethod as MutableState<Boolean>, mutableStateOf(settings.customerEmail),
    inAppPaymentTitle as MutableState<String>, inAppPaymentUrl as MutableState<String>, showInAppPayment as MutableState<Boolean>,
    isChargingOneTap as MutableState<Boolean>, context, liveVoiceMinutesBalance, cardBrand as MutableState<String>,
    cardLast4 as MutableState<String>, packTier.toInt()
)

/** Same as runVoiceHubAction1, for the third pack button. */
internal fun runVoiceHubAction2(
    packTier: String, label: String,
    settings: AppSettings, scope: CoroutineScope, hasPaymentMethod: MutableState<*>, inAppPaymentTitle: MutableState<*>,
    inAppPaymentUrl: MutableState<*>, showInAppPayment: MutableState<*>, isChargingOneTap: MutableState<*>, context: Context,
    liveVoiceMinutesBalance: MutableDoubleState, cardBrand: MutableState<*>, cardLast4: MutableState<*>,
): Any? = runVoiceHubAction1(
    packTier, label, settings, scope, hasPaymentMethod, inAppPaymentTitle, inAppPaymentUrl, showInAppPayment, isChargingOneTap, context,
    liveVoiceMinutesBalance, cardBrand, cardLast4
)
