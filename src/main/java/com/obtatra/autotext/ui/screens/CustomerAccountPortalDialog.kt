/*
 * Draws the near-full-screen customer account portal and owns all of its state: live account
 * figures from the backend, card details, text inputs seeded from the settings, and flags for the
 * payment view and pending cancels. On first composition a LaunchedEffect loads usage once. The
 * refresh icon and the closing of the payment view rerun it through the remembered refresh action.
 * The states are passed down to the card composables and the billing functions, which write into
 * them, so the portal redraws when a fetch or a payment call changes them. Two overlays sit
 * outside the main dialog: a trial-cancel confirmation and the in-app payment view.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.license.LicenseManager
import com.obtatra.autotext.data.license.LicenseStatus
import com.obtatra.autotext.util.AppBranding

/**
 * The customer account portal: tier and status, minute balance, billing, business profile and the
 * licence key. It owns the live usage states, loads them on open and on refresh, and shows the
 * in-app payment view that the billing actions open.
 */
@Composable
fun CustomerAccountPortalDialog(settings: AppSettings, onSettingsChanged: (AppSettings) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val clipboardManager = LocalClipboardManager.current
    // Read once per opening and passed to the key card.
    val androidId = remember { LicenseManager.getDeviceId(context) }
    // Every state here is remembered without keys, so it lives while this dialog stays composed
    // and starts fresh each time the portal opens.
    val isLoadingUsage = remember { mutableStateOf(false) }
    val liveTier = remember { mutableStateOf("") }
    val liveTierName = remember { mutableStateOf(AppBranding.appName) }
    // Seeded from the saved settings so the subscription and forwarding number show before the
    // first fetch returns.
    val liveVoiceSubActive = remember { mutableStateOf(settings.voiceSubscriptionActive) }
    val liveVoiceSubWaived = remember { mutableStateOf(false) }
    val liveVoiceMinutesBalance = remember { mutableDoubleStateOf(0.0) }
    val liveForwardingNumber = remember { mutableStateOf(settings.voiceReceptionistForwardingNumber) }
    val liveCarrierCode = remember { mutableStateOf("") }
    val liveQuotaMinutes = remember { mutableIntStateOf(0) }
    val liveMinutesUsed = remember { mutableIntStateOf(0) }
    val liveOverageMinutes = remember { mutableIntStateOf(0) }
    val liveOverageAmount = remember { mutableDoubleStateOf(0.0) }
    val liveOverageRate = remember { mutableDoubleStateOf(0.0) }
    val isUnlimitedGateway = remember { mutableStateOf(false) }
    val hasPaymentMethod = remember { mutableStateOf(false) }
    val cardBrand = remember { mutableStateOf("") }
    val cardLast4 = remember { mutableStateOf("") }
    val cardExp = remember { mutableStateOf("") }
    val autoBillingEnabled = remember { mutableStateOf(false) }
    // The inputs copy the settings only on first composition. A later settings change doesn't
    // reseed them while the dialog is open.
    val businessNameInput = remember { mutableStateOf(settings.businessName) }
    val customerEmailInput = remember { mutableStateOf(settings.customerEmail) }
    val tradeInput = remember { mutableStateOf(settings.voiceIndustryTrade) }
    val licenseKeyInput = remember { mutableStateOf(settings.licenseKey) }
    val isEditingKey = remember { mutableStateOf(false) }
    // openCheckout fills these. showInAppPayment is the state that opens InAppPaymentDialog at the
    // bottom.
    val inAppPaymentTitle = remember { mutableStateOf("") }
    val inAppPaymentUrl = remember { mutableStateOf("") }
    val showInAppPayment = remember { mutableStateOf(false) }
    val isChargingOneTap = remember { mutableStateOf(false) }
    val isCancellingVoice = remember { mutableStateOf(false) }
    val isCancellingTrial = remember { mutableStateOf(false) }
    val showCancelTrialConfirm = remember { mutableStateOf(false) }

    // Depends only on the fetched or locally set tier, so it is false until the first fetch
    // answers or a trial cancel writes "CANCELLED".
    val isCancelled = liveTier.value == "CANCELLED"
    // The saved status is compared case-insensitively, so "trial" counts. The fetched tier is
    // checked separately further down.
    val isTrial = settings.subscriptionStatus.equals("TRIAL", ignoreCase = true)
    // Recomputed from the saved key on each recomposition. Only ACTIVE_LIFETIME counts as pro.
    val isPro = LicenseManager.verifyLicenseKey(settings.licenseKey).status == LicenseStatus.ACTIVE_LIFETIME
    val isVoiceSubActive = liveVoiceSubActive.value

    // Keyed on Unit, so the load runs once per opening. loadUsageData receives every live state
    // and returns the block the effect runs.
    LaunchedEffect(Unit, block = loadUsageData(
        settings, isLoadingUsage, isPro, onSettingsChanged, liveTier, liveTierName, liveVoiceSubActive,
        liveVoiceSubWaived, liveVoiceMinutesBalance, liveForwardingNumber, liveCarrierCode, liveQuotaMinutes,
        liveMinutesUsed, liveOverageMinutes, liveOverageAmount, liveOverageRate, isUnlimitedGateway,
        hasPaymentMethod, cardBrand, cardLast4, cardExp, autoBillingEnabled
    ))
    // The same states go to rememberPortalDialogAction. Its result is used as a no-argument
    // handler for the refresh icon and after the payment view closes.
    val refresh = rememberPortalDialogAction(
        context, scope, settings, isLoadingUsage, isPro, onSettingsChanged, liveTier, liveTierName,
        liveVoiceSubActive, liveVoiceSubWaived, liveVoiceMinutesBalance, liveForwardingNumber, liveCarrierCode,
        liveQuotaMinutes, liveMinutesUsed, liveOverageMinutes, liveOverageAmount, liveOverageRate,
        isUnlimitedGateway, hasPaymentMethod, cardBrand, cardLast4, cardExp, autoBillingEnabled
    )

    // usePlatformDefaultWidth = false lifts the platform dialog width limit, so the surface can
    // take 95% of the width and 92% of the height.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxWidth(0.95f).fillMaxHeight(0.92f), shape = RoundedCornerShape(20.dp)) {
            Column {
                Row(Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Customer Account Portal", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    IconButton(onClick = refresh) { Icon(Icons.Default.Refresh, contentDescription = "Refresh account") }
                    IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = "Close portal") }
                }
                // Shown for as long as isLoadingUsage is true.
                if (isLoadingUsage.value) LinearProgressIndicator(Modifier.fillMaxWidth())
                LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    item { CustomerAccountPortalDialogItemContent(isCancelled, isTrial, isPro, liveTier, liveTierName) }
                    item { CustomerAccountPortalBalanceCard(liveVoiceMinutesBalance) }
                    item {
                        // The returned content is invoked at once with this item's LazyItemScope
                        // as its receiver.
                        CustomerAccountPortalCardItem(
                            isVoiceSubActive, settings, scope, context, isPro, onSettingsChanged, isLoadingUsage, liveTier,
                            liveTierName, liveVoiceSubActive, liveVoiceSubWaived, liveVoiceMinutesBalance, liveForwardingNumber,
                            liveCarrierCode, liveQuotaMinutes, liveMinutesUsed, liveOverageMinutes, liveOverageAmount,
                            liveOverageRate, isUnlimitedGateway, hasPaymentMethod, cardBrand, cardLast4, cardExp,
                            autoBillingEnabled, customerEmailInput, licenseKeyInput, inAppPaymentTitle, inAppPaymentUrl,
                            showInAppPayment, isChargingOneTap
                        ).invoke(this)
                    }
                    item {
                        Column {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("AI Voice Pro", Modifier.weight(1f), fontWeight = FontWeight.Bold)
                                CustomerAccountPortalSubscriptionStatus(settings, liveVoiceSubActive).Content()
                            }
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    if (hasPaymentMethod.value) "Card: ${cardBrand.value} •••• ${cardLast4.value} ${cardExp.value}" else "No payment card saved",
                                    Modifier.weight(1f), style = MaterialTheme.typography.bodySmall
                                )
                                // The button opens the card-setup page whether or not a card is
                                // saved. Only its label changes with hasPaymentMethod.
                                TextButton(onClick = { openCardSetup(customerEmailInput, licenseKeyInput, inAppPaymentTitle, inAppPaymentUrl, showInAppPayment) }) {
                                    CustomerAccountPortalSaveCardLabel(hasPaymentMethod)
                                }
                            }
                            // Shown only while the live subscription flag is true. A successful
                            // cancel clears that flag and saves voiceSubscriptionActive = false,
                            // so the button disappears.
                            if (isVoiceSubActive) {
                                OutlinedButton(
                                    onClick = {
                                        cancelBilling("/api/billing/cancel-voice-pro", licenseKeyInput, scope, context, isCancellingVoice) {
                                            liveVoiceSubActive.value = false
                                            onSettingsChanged(settings.copy(voiceSubscriptionActive = false))
                                        }
                                    },
                                    modifier = Modifier.fillMaxWidth(),
                                    enabled = !isCancellingVoice.value,
                                    colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error)
                                ) { with(CustomerAccountPortalCancelVoiceLabel(isCancellingVoice)) { Content() } }
                            }
                        }
                    }
                    // The trial card shows when no CANCELLED tier has been seen and either the
                    // saved status or the fetched tier says trial. After a successful trial
                    // cancel, liveTier becomes "CANCELLED", isCancelled turns true and the card
                    // drops out on the next recomposition.
                    if (!isCancelled && (isTrial || liveTier.value == "TRIAL")) {
                        item { with(CustomerAccountPortalCard(isCancellingTrial, showCancelTrialConfirm)) { Content() } }
                    }
                    // The profile card edits the three input states seeded from the settings.
                    item { CustomerAccountCard(settings, onSettingsChanged, businessNameInput, customerEmailInput, tradeInput) }
                    item {
                        Card(
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
                        ) {
                            // The returned content takes the Card's ColumnScope, applied here with
                            // (this).
                            CustomerAccountPortalKeyCard(isEditingKey, licenseKeyInput, onSettingsChanged, settings, context, clipboardManager, androidId)(this)
                        }
                    }
                }
            }
        }
    }

    // The confirm closes itself before starting the cancel. The request then runs with
    // isCancellingTrial set, and that state is also passed to the trial card.
    if (showCancelTrialConfirm.value) {
        AlertDialog(
            onDismissRequest = { showCancelTrialConfirm.value = false },
            title = { Text("Cancel free trial?") },
            text = { Text("No charge will be made on Day 4.") },
            confirmButton = {
                TextButton(onClick = {
                    showCancelTrialConfirm.value = false
                    cancelBilling("/api/billing/cancel-trial", licenseKeyInput, scope, context, isCancellingTrial) { liveTier.value = "CANCELLED" }
                }) { Text("Cancel Trial") }
            },
            dismissButton = { TextButton(onClick = { showCancelTrialConfirm.value = false }) { Text("Keep Trial") } }
        )
    }

    // When InAppPaymentDialog calls back, the view is hidden and then refreshed, so a completed
    // payment or newly saved card appears in the live states without a manual refresh.
    if (showInAppPayment.value) {
        InAppPaymentDialog(inAppPaymentTitle.value, inAppPaymentUrl.value) {
            showInAppPayment.value = false
            refresh()
        }
    }
}
