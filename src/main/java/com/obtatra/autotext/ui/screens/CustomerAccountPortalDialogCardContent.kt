/*
 * Builds the body of the account and top-up card: a header, then one of two layouts depending on
 * whether the voice subscription is active. When it is inactive, the card shows a lock notice and
 * a single subscribe button. When it is active, the card adds a refresh button, an auto-load
 * toggle, four charge buttons and a static security badge row. All mutable state comes in as
 * holders owned by the caller. This composable reads only a few of them for display and passes the
 * rest to the billing and usage helpers, whose results reach the screen through those same
 * holders. The isChargingOneTap holder is shared by every charge button, so one flag gates all
 * four.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCard
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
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
import androidx.compose.ui.unit.sp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.theme.RedError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Only isVoiceSubActive, autoBillingEnabled, isChargingOneTap and hasPaymentMethod are read here
 * to decide what is drawn; every other holder is passed through to a helper. isVoiceSubActive is a
 * plain Boolean and is separate from the liveVoiceSubActive holder that the refresh fills, so the
 * layout switches only when the caller recomposes this function with a new value.
 */
@Composable
internal fun ColumnScope.CustomerAccountPortalDialogCardContent(
    isVoiceSubActive: Boolean,
    settings: AppSettings,
    liveMinutesUsed: MutableIntState,
    autoBillingEnabled: MutableState<Boolean>,
    licenseKeyInput: MutableState<String>,
    customerEmailInput: MutableState<String>,
    isChargingOneTap: MutableState<Boolean>,
    context: Context,
    scope: CoroutineScope,
    isUnlimitedGateway: MutableState<Boolean>,
    cardBrand: MutableState<String>,
    cardLast4: MutableState<String>,
    onSettingsChanged: (AppSettings) -> Unit,
    isLoadingUsage: MutableState<Boolean>,
    liveTier: MutableState<String>,
    liveTierName: MutableState<String>,
    liveVoiceSubActive: MutableState<Boolean>,
    liveVoiceSubWaived: MutableState<Boolean>,
    liveVoiceMinutesBalance: MutableDoubleState,
    liveForwardingNumber: MutableState<String>,
    liveCarrierCode: MutableState<String>,
    liveQuotaMinutes: MutableIntState,
    liveOverageMinutes: MutableIntState,
    liveOverageAmount: MutableDoubleState,
    liveOverageRate: MutableDoubleState,
    hasPaymentMethod: MutableState<Boolean>,
    cardExp: MutableState<String>,
    inAppPaymentTitle: MutableState<String>,
    inAppPaymentUrl: MutableState<String>,
    showInAppPayment: MutableState<Boolean>,
    isPro: Boolean
    ) {

            // The whole card body sits in one padded column, and the subscribed and unsubscribed
            // layouts both render inside it below the shared header.
            Column(modifier = Modifier.padding(16.dp)) {
                // ── Header Row ──
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // weight(1f) gives the title row all the width the refresh button does not
                    // use. Together with maxLines = 1 on the title, this keeps the 36dp refresh
                    // button on the same line instead of letting a long title push it off the row.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The header icon and its tint switch on the same flag as the title: the
                        // add-card icon with a fixed accent tint when subscribed, and the lock
                        // icon in RedError when not. The icon has no content description because
                        // the title next to it carries the meaning.
                        Icon(
                            if (isVoiceSubActive) Icons.Filled.AddCard else Icons.Filled.Lock,
                            contentDescription = null,
                            tint = if (isVoiceSubActive) Color(0xFF10B981) else RedError
                        )
                        Spacer(Modifier.width(8.dp))
                        // The two titles differ only by the trailing lock emoji, so a screen
                        // reader hears the locked state even though the icon itself is silent.
                        Text(
                            if (isVoiceSubActive) "Add Money / Load Credit Pack" else "Add Money / Load Credit Pack 🔒",
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                    // The refresh button is drawn only for subscribed accounts, so an unsubscribed
                    // user cannot trigger the usage reload from this card.
                    if (isVoiceSubActive) {
                        // This call is the only place isPro and onSettingsChanged are used in this
                        // composable, so any settings update made during a refresh goes back to
                        // the caller through this callback.
                        IconButton(
                            onClick = {
                                scope.launch {
                                    // Refresh reloads the full live account snapshot into the
                                    // hoisted holders: tier, voice subscription and waiver flags,
                                    // minute balance, quota and overage figures, forwarding and
                                    // carrier codes, and saved-card details. It runs inside
                                    // scope.launch because loadUsage is called as a
                                    // suspending step. If the composable leaves composition while
                                    // the refresh is still running, the scope owned by the caller
                                    // decides whether it finishes.
                                    loadUsage(
                                        settings,
                                        isLoadingUsage,
                                        isPro,
                                        onSettingsChanged,
                                        liveTier,
                                        liveTierName,
                                        liveVoiceSubActive,
                                        liveVoiceSubWaived,
                                        liveVoiceMinutesBalance,
                                        liveForwardingNumber,
                                        liveCarrierCode,
                                        liveQuotaMinutes,
                                        liveMinutesUsed,
                                        liveOverageMinutes,
                                        liveOverageAmount,
                                        liveOverageRate,
                                        isUnlimitedGateway,
                                        hasPaymentMethod,
                                        cardBrand,
                                        cardLast4,
                                        cardExp,
                                        autoBillingEnabled
                                    )
                                }
                            },
                            modifier = Modifier.size(36.dp)
                        ) {
                            // This is the only icon on the card with a content description,
                            // because it is the only control here with no visible text label.
                            Icon(Icons.Filled.Refresh, contentDescription = "Refresh connection & sync account", tint = MaterialTheme.colorScheme.primary)
                        }
                    }
                }

                // In the locked branch, the card shows only the notice and the subscribe button;
                // the auto-load toggle, charge buttons and badge row are all skipped.
                if (!isVoiceSubActive) {
                    Spacer(Modifier.height(8.dp))
                    // The price and the *71 mention are fixed text here; they are not read from
                    // settings or from the live tier holders.
                    Text(
                        "🔒 AI Voice Subscription Required (\$9.99/mo). Subscribe to unlock your dedicated carrier line (*71) and voice answering agent.",
                        color = RedError,
                        style = MaterialTheme.typography.bodySmall
                    )
                    Spacer(Modifier.height(14.dp))
                    // Unlike the billing calls further down, subscribeToVoicePro is called
                    // directly from onClick with no scope or context. It gets the email and
                    // license inputs plus the three in-app payment holders, which fits a flow that
                    // presents its page by filling those holders.
                    Button(
                        onClick = { subscribeToVoicePro(settings, customerEmailInput, licenseKeyInput, inAppPaymentTitle, inAppPaymentUrl, showInAppPayment) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF9333EA))
                    ) {
                        Icon(Icons.Filled.AddCard, contentDescription = null)
                        Spacer(Modifier.width(8.dp))
                        Text("Subscribe to AI Voice Pro (\$9.99/mo)", fontWeight = FontWeight.Bold)
                    }
                } else {
                // ── Stripe-style Elevated Card Container ──
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0xFF0F172A), // Dark card surface
                    border = BorderStroke(1.dp, Color(0xFF1E293B)) // Subtle border
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        // The toggle never writes autoBillingEnabled itself. It hands the holder
                        // to enableAutoReload or cancelAutoReload, so the switch shows whatever
                        // value those calls leave in it. A tap therefore does not flip the switch
                        // on its own. loading is fixed at false, so the toggle shows no busy state
                        // while either call runs.
                        AutoToggle(
                            title = "⚡ Enable Auto-Load & Lock-In",
                            subtitle = "Automatically bill \$10 when balance falls below \$5.00. Activates lock-in pricing: \$0.10/min Voice Rate and \$6.99 Monthly Subscription fee forever, even if public rates rise.",
                            checked = autoBillingEnabled.value,
                            loading = false,
                            onChange = { checked ->
                                if (checked) {
                                    // Turning auto-load on passes the saved-card holders and the
                                    // in-app payment holders as well as scope and context. This
                                    // lets the enable path see whether a card is on file and, if
                                    // needed, route the user to a payment page.
                                    enableAutoReload(
                                        settings,
                                        hasPaymentMethod,
                                        cardBrand,
                                        cardLast4,
                                        cardExp,
                                        customerEmailInput,
                                        licenseKeyInput,
                                        inAppPaymentTitle,
                                        inAppPaymentUrl,
                                        showInAppPayment,
                                        scope,
                                        context,
                                        autoBillingEnabled
                                    )
                                } else {
                                    // Turning auto-load off needs only settings, the license key,
                                    // scope, context and the toggle holder; no card or
                                    // payment-page state is passed.
                                    cancelAutoReload(
                                        settings,
                                        licenseKeyInput,
                                        scope,
                                        context,
                                        autoBillingEnabled
                                    )
                                }
                            }
                        )
                        
                    }
                }
                // Despite its indentation, this spacer and everything down to the badge row belong
                // to the else branch, so the charge buttons appear only when the subscription is
                // active. The main button below charges 10, passed as the last argument to
                // oneTapChargeSavedCard. The same argument carries 25, 50 and 100 on the preset
                // buttons, matching each label.
                Spacer(Modifier.height(14.dp))
                // ── One-Tap Charge Card Button Block ──
                Button(
                    onClick = {
                        oneTapChargeSavedCard(
                            scope,
                            licenseKeyInput,
                            settings,
                            hasPaymentMethod,
                            customerEmailInput,
                            inAppPaymentTitle,
                            inAppPaymentUrl,
                            showInAppPayment,
                            isChargingOneTap,
                            context,
                            liveVoiceMinutesBalance,
                            cardBrand,
                            cardLast4,
                            10
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    enabled = !isChargingOneTap.value,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2563EB))
                ) {
                    // While isChargingOneTap is true, the main button swaps its icon and label for
                    // a spinner. All four charge buttons are disabled through the same flag, which
                    // stops a second charge from starting while one is in flight.
                    if (isChargingOneTap.value) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = Color.White)
                    } else {
                        // The label stays the same either way; only the icon signals whether a
                        // saved card is on file, showing a lock when hasPaymentMethod is true and
                        // the add-card icon when not.
                        Icon(if (hasPaymentMethod.value) Icons.Filled.Lock else Icons.Filled.AddCard, contentDescription = null)
                        Spacer(Modifier.width(8.dp))
                        Text("Charge Card — Add \$10 Now", fontWeight = FontWeight.Bold)
                    }
                }

                // The presets reuse the same oneTapChargeSavedCard call with the same holders, so
                // a preset behaves exactly like the main button apart from the amount.
                Spacer(Modifier.height(10.dp))
                // ── Preset Top-Up Amounts ──
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each preset carries weight(1f), so the +$25 and +$50 buttons split the first
                    // row evenly, with 8dp between them.
                    OutlinedButton(
                        onClick = {
                            oneTapChargeSavedCard(
                                scope,
                                licenseKeyInput,
                                settings,
                                hasPaymentMethod,
                                customerEmailInput,
                                inAppPaymentTitle,
                                inAppPaymentUrl,
                                showInAppPayment,
                                isChargingOneTap,
                                context,
                                liveVoiceMinutesBalance,
                                cardBrand,
                                cardLast4,
                                25
                            )
                        },
                        modifier = Modifier.weight(1f),
                        enabled = !isChargingOneTap.value,
                        shape = RoundedCornerShape(10.dp)
                    ) { Text("+\$25", fontWeight = FontWeight.Bold) }
                    // This preset passes 50, and it shares the balance, card and charging-flag
                    // holders with every other charge button.
                    OutlinedButton(
                        onClick = {
                            oneTapChargeSavedCard(
                                scope,
                                licenseKeyInput,
                                settings,
                                hasPaymentMethod,
                                customerEmailInput,
                                inAppPaymentTitle,
                                inAppPaymentUrl,
                                showInAppPayment,
                                isChargingOneTap,
                                context,
                                liveVoiceMinutesBalance,
                                cardBrand,
                                cardLast4,
                                50
                            )
                        },
                        modifier = Modifier.weight(1f),
                        enabled = !isChargingOneTap.value,
                        shape = RoundedCornerShape(10.dp)
                    ) { Text("+\$50", fontWeight = FontWeight.Bold) }
                }

                Spacer(Modifier.height(8.dp))
                // This row holds a single weighted button, so weight(1f) stretches +$100 across
                // the full width instead of half.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // This button passes 100 and is disabled under the same isChargingOneTap flag
                    // as the other three charge buttons.
                    OutlinedButton(
                        onClick = {
                            oneTapChargeSavedCard(
                                scope,
                                licenseKeyInput,
                                settings,
                                hasPaymentMethod,
                                customerEmailInput,
                                inAppPaymentTitle,
                                inAppPaymentUrl,
                                showInAppPayment,
                                isChargingOneTap,
                                context,
                                liveVoiceMinutesBalance,
                                cardBrand,
                                cardLast4,
                                100
                            )
                        },
                        modifier = Modifier.weight(1f),
                        enabled = !isChargingOneTap.value,
                        shape = RoundedCornerShape(10.dp)
                    ) { Text("+\$100", fontWeight = FontWeight.Bold) }
                }

                Spacer(Modifier.height(12.dp))
                // The badge row is static: fixed text and icons at 12dp and 10sp in the
                // onSurfaceVariant color. Nothing in it depends on state.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(12.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.width(4.dp))
                    Text("Secured by Stripe", fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.width(12.dp))
                    Icon(Icons.Filled.Security, contentDescription = null, modifier = Modifier.size(12.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.width(4.dp))
                    Text("256-bit Encryption", fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                } // End if (!isVoiceSubActive) else
            }
}
