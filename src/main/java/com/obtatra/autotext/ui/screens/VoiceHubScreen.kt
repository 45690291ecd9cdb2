/*
 * Builds the Voice AI tab as one LazyColumn whose state all lives in VoiceHubScreen. Each editable
 * field is a remembered MutableState seeded once from settings, and the item helpers receive these
 * holders and read or write them directly. voiceHubScreenContent adds the first run of items into
 * the list's scope: receptionist, credits, prompt, greeting, cloud sync and test call.
 * VoiceHubScreen then appends the voice, contractor, calendar and AI SMS cards and the call inbox.
 * Settings change only through onSettingsChanged. A new settings object does not reseed the
 * holders, except for the calendar flag.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.VoiceAgentDraft
import com.obtatra.autotext.data.db.VoiceCallEvent
import com.obtatra.autotext.util.CarrierForwardingCodes
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The Voice AI tab: the voice hub cards in one list, then the AI call inbox. */
@Composable
fun VoiceHubScreen(
    settings: AppSettings,
    onSettingsChanged: (AppSettings) -> Unit,
    voiceCalls: List<VoiceCallEvent>,
    onMarkRead: (Long) -> Unit,
    onClearAll: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val inAppPaymentTitle = remember { mutableStateOf("") }
    val inAppPaymentUrl = remember { mutableStateOf("") }
    val showInAppPayment = remember { mutableStateOf(false) }
    // Seeded from the stored flag once. isVoiceActive below ORs the two, so either one being true
    // enables the voice controls.
    val liveVoiceSubActive = remember { mutableStateOf(settings.voiceSubscriptionActive) }
    // Starts at 0.0 and changes only when a helper that receives it writes a balance.
    val liveVoiceMinutesBalance = remember { mutableDoubleStateOf(0.0) }
    val hasPaymentMethod = remember { mutableStateOf(false) }
    val cardBrand = remember { mutableStateOf("") }
    val cardLast4 = remember { mutableStateOf("") }
    val autoBillingEnabled = remember { mutableStateOf(false) }
    val isSyncingFromVapi = remember { mutableStateOf(false) }
    val isSavingToVapi = remember { mutableStateOf(false) }
    val saveStatusMessage = remember { mutableStateOf("") }
    val systemPromptInput = remember { mutableStateOf(settings.vapiPrompt) }
    val firstMessageInput = remember { mutableStateOf(settings.voiceReceptionistGreeting) }
    val selectedModel = remember { mutableStateOf(settings.vapiModel) }
    val temperatureVal = remember { mutableFloatStateOf(settings.vapiTemperature) }
    // Only two voices are offered. The id for Austin selects Austin, and any other stored id shows
    // as Rachel.
    val selectedVoice = remember { mutableStateOf(if (settings.vapiVoiceId == voiceIdFor("Austin")) "Austin" else "Rachel") }
    val contractorGoalLinkInput = remember { mutableStateOf(settings.contractorGoalLink) }
    val emergencyKeywordsInput = remember { mutableStateOf(settings.voiceEmergencyKeywords) }
    val aiSmsMasterEnabled = remember { mutableStateOf(settings.aiSmsMasterEnabled) }
    val aiSmsVoicePostCallEnabled = remember { mutableStateOf(settings.aiSmsVoicePostCallEnabled) }
    val aiSmsInboundAgentEnabled = remember { mutableStateOf(settings.aiSmsInboundAgentEnabled) }
    val aiSmsScope = remember { mutableStateOf(settings.aiSmsScope) }
    val aiSmsBusinessServiceType = remember { mutableStateOf(settings.aiSmsBusinessServiceType) }
    val aiSmsShopAddressInput = remember { mutableStateOf(settings.aiSmsShopAddress) }
    val aiSmsShopInstructionsInput = remember { mutableStateOf(settings.aiSmsShopInstructions) }
    // Unlike the other seeded holders, this one is keyed on the stored flag. A settings update
    // that changes aiSmsCalendarConnected resets it to the new value.
    val aiSmsCalendarConnected = remember(settings.aiSmsCalendarConnected) { mutableStateOf(settings.aiSmsCalendarConnected) }
    val aiSmsAutoPauseOnHumanReply = remember { mutableStateOf(settings.aiSmsAutoPauseOnHumanReply) }
    val aiSmsEmergencyAlertsEnabled = remember { mutableStateOf(settings.aiSmsEmergencyAlertsEnabled) }
    val showTestCallDialog = remember { mutableStateOf(false) }
    val testCallDialogStatus = remember { mutableStateOf("") }
    val showCalendarSetupDialog = remember { mutableStateOf(false) }
    val showAdvanced = remember { mutableStateOf(false) }
    // Held for the set-up, payment-card, cancel and discard dialogs, which are not built (see voiceHubScreenContent).
    val vapiPhoneNumber = remember { mutableStateOf(settings.vapiPhoneNumberId) }
    val vapiAssistantId = remember { mutableStateOf(settings.vapiAssistantId) }
    val vapiSyncError = remember { mutableStateOf("") }
    val liveVoiceLoading = remember { mutableStateOf(false) }
    val cardNumberInput = remember { mutableStateOf("") }
    val cardExpiryInput = remember { mutableStateOf("") }
    val cardCvcInput = remember { mutableStateOf("") }
    val billingNameInput = remember { mutableStateOf("") }
    val showCancelDialog = remember { mutableStateOf(false) }
    val showDiscardDialog = remember { mutableStateOf(false) }
    // Null means no draft is held.
    val voiceDraft = remember { mutableStateOf<VoiceAgentDraft?>(null) }
    val pendingSave = remember { mutableStateOf(false) }
    // Passed on as enabled. It gates the cloud sync and test call items, and it is also passed to
    // the contractor and AI SMS cards.
    val isVoiceActive = settings.voiceSubscriptionActive || liveVoiceSubActive.value
    // Recomputed on every composition from the stored forwarding number.
    val carrierCodes = CarrierForwardingCodes.forCarrier("", settings.voiceReceptionistForwardingNumber)

    // The helpers add items straight into this scope, so the on-screen order is the order of the
    // calls below.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The arguments are positional, and many share a type. Swapping two MutableState<String>
        // or MutableState<Boolean> arguments still compiles, so the order must match
        // voiceHubScreenContent's parameters. showSetup receives the negated wizard flag, so it
        // stays true until the wizard is completed.
        VoiceHubScreenLazyListLambda(isVoiceActive, settings, scope, context, onSettingsChanged, inAppPaymentTitle,
            inAppPaymentUrl, showInAppPayment, liveVoiceSubActive, liveVoiceMinutesBalance, hasPaymentMethod,
            cardBrand, cardLast4, autoBillingEnabled, isSyncingFromVapi, !settings.voiceWizardCompleted, carrierCodes,
            systemPromptInput, firstMessageInput, selectedModel, temperatureVal, saveStatusMessage,
            vapiPhoneNumber, vapiAssistantId, vapiSyncError, liveVoiceSubActive, liveVoiceLoading,
            showInAppPayment, inAppPaymentUrl, cardNumberInput, cardExpiryInput, cardCvcInput,
            billingNameInput, showCancelDialog, isSavingToVapi, showDiscardDialog, voiceDraft,
            pendingSave, showTestCallDialog, testCallDialogStatus, showAdvanced)(this)
        // These helpers return content that is invoked with the item's scope.
        item { VoiceHubVoiceCard(selectedVoice, onSettingsChanged, settings)(this) }
        item { VoiceHubContractorCard(contractorGoalLinkInput, onSettingsChanged, settings, emergencyKeywordsInput, aiSmsVoicePostCallEnabled, isVoiceActive)(this) }
        item {
            Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
                Text("AI Booking Calendar", Modifier.padding(start = 12.dp, top = 12.dp), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                // Receives showCalendarSetupDialog, so the status content can set it to open the
                // setup dialog below.
                VoiceHubCalendarStatusContent(settings, showCalendarSetupDialog, onSettingsChanged, context)()
            }
            // Composed in this item after the card whenever the flag is true. Its dismiss only
            // clears the flag.
            if (showCalendarSetupDialog.value) GoogleCalendarSetupDialog(settings, onSettingsChanged) { showCalendarSetupDialog.value = false }
        }
        item {
            // Receives every AI SMS holder and the sync and save flags. The AI SMS settings change
            // only through what this helper writes back.
            VoiceHubItemContent(scope, settings, systemPromptInput, firstMessageInput, temperatureVal, selectedModel, onSettingsChanged,
                context, isVoiceActive, selectedVoice, aiSmsMasterEnabled, aiSmsVoicePostCallEnabled, aiSmsInboundAgentEnabled, aiSmsScope,
                aiSmsBusinessServiceType, aiSmsShopAddressInput, aiSmsShopInstructionsInput, aiSmsCalendarConnected,
                aiSmsAutoPauseOnHumanReply, aiSmsEmergencyAlertsEnabled, isSyncingFromVapi, saveStatusMessage, isSavingToVapi)(this)
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Recent AI Calls", Modifier.weight(1f), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                // Clear all appears only when calls exist, and it calls onClearAll without asking
                // for confirmation.
                if (voiceCalls.isNotEmpty()) TextButton(onClick = onClearAll) { Text("Clear all") }
            }
            // The empty-state line replaces the list when there are no calls.
            if (voiceCalls.isEmpty()) Text("No AI-answered calls yet.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Sorted newest first on each composition, without changing voiceCalls itself. For
        // example, timestamps 100, 300, 200 show as 300, 200, 100. Keys are call ids, which must
        // be unique or LazyColumn throws.
        items(voiceCalls.sortedByDescending { it.timestamp }, key = { it.id }) { call ->
            Card(
                Modifier.fillMaxWidth().clickable { onMarkRead(call.id) },
                colors = CardDefaults.cardColors(
                    containerColor = if (call.isRead) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.secondaryContainer
                )
            ) {
                Column(Modifier.padding(12.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Falls back to the caller's number when the name is blank.
                        Text(
                            call.callerName.ifBlank { call.callerNumber },
                            Modifier.weight(1f),
                            fontWeight = if (call.isRead) FontWeight.Normal else FontWeight.Bold
                        )
                        if (call.isPriority) Text("🚨 PRIORITY", color = Color(0xFFEF4444), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
                    }
                    if (call.summary.isNotBlank()) Text(call.summary, style = MaterialTheme.typography.bodySmall)
                    // durationSeconds is printed as it is, so a 95-second call ends in "• 95s"
                    // rather than minutes.
                    Text(
                        "${DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(call.timestamp))} • ${call.durationSeconds}s",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    }
}

/**
 * The first part of the voice hub's LazyColumn (run by VoiceHubScreenLazyListLambda): call
 * forwarding, voice credits, system prompt, greeting, Sync Live and the test call. [enabled] is
 * whether voice is active. showSetup, the vapi* values, the payment-card inputs, the cancel and
 * discard flags, voiceDraft and pendingSave belong to dialogs that are not built; the portal-style
 * flags isLiveVoiceActive, showPaymentDialog, paymentUrlInput and isSavingSettings are the screen's
 * liveVoiceSubActive, showInAppPayment, inAppPaymentUrl and isSavingToVapi.
 */
@OptIn(ExperimentalLayoutApi::class)
internal fun voiceHubScreenContent(
    enabled: Boolean, settings: AppSettings, scope: CoroutineScope, context: Context, onSettingsChanged: (AppSettings) -> Unit,
    inAppPaymentTitle: MutableState<String>, inAppPaymentUrl: MutableState<String>, showInAppPayment: MutableState<Boolean>,
    liveVoiceSubActive: MutableState<Boolean>, liveVoiceMinutesBalance: MutableDoubleState, hasPaymentMethod: MutableState<Boolean>,
    cardBrand: MutableState<String>, cardLast4: MutableState<String>, autoBillingEnabled: MutableState<Boolean>,
    isSyncingFromVapi: MutableState<Boolean>, showSetup: Boolean, carrierCodes: CarrierForwardingCodes,
    systemPromptInput: MutableState<String>, firstMessageInput: MutableState<String>, selectedModel: MutableState<String>,
    temperatureVal: MutableFloatState, saveStatusMessage: MutableState<String>, vapiPhoneNumber: MutableState<String>,
    vapiAssistantId: MutableState<String>, vapiSyncError: MutableState<String>, isLiveVoiceActive: MutableState<Boolean>,
    liveVoiceLoading: MutableState<Boolean>, showPaymentDialog: MutableState<Boolean>, paymentUrlInput: MutableState<String>,
    cardNumberInput: MutableState<String>, cardExpiryInput: MutableState<String>, cardCvcInput: MutableState<String>,
    billingNameInput: MutableState<String>, showCancelDialog: MutableState<Boolean>, isSavingSettings: MutableState<Boolean>,
    showDiscardDialog: MutableState<Boolean>, voiceDraft: MutableState<VoiceAgentDraft?>, pendingSave: MutableState<Boolean>,
    showTestCall: MutableState<Boolean>, testCallStatus: MutableState<String>, showAdvanced: MutableState<Boolean>,
    lazyListScope: LazyListScope,
) = with(lazyListScope) {
    // This flag is remembered per item. It is separate from the test-call item's flag, and it is
    // lost when the item leaves composition.
    item {
        val showAccountPortal = remember { mutableStateOf(false) }
        VoiceReceptionistCardContent(settings, enabled, context, onSettingsChanged, carrierCodes, showAccountPortal)(this)
        if (showAccountPortal.value) CustomerAccountPortalDialog(settings, onSettingsChanged) { showAccountPortal.value = false }
    }
    // The credits card shares the screen's payment, balance and card holders, so charges made from
    // it update the state the screen holds.
    item {
        VoiceHubCardItem(settings, scope, context, onSettingsChanged, inAppPaymentTitle, inAppPaymentUrl, showInAppPayment,
            liveVoiceSubActive, liveVoiceMinutesBalance, hasPaymentMethod, cardBrand, cardLast4, autoBillingEnabled)
    }
    item {
        Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
            Column(Modifier.padding(16.dp)) {
                Text("AI System Prompt", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                // Typing only changes systemPromptInput; the field itself never calls
                // onSettingsChanged.
                OutlinedTextField(systemPromptInput.value, { systemPromptInput.value = it }, Modifier.fillMaxWidth(), minLines = 3)
                // The preset chips receive both the prompt holder and onSettingsChanged.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) { with(VoiceHubPresetChips(settings, systemPromptInput, onSettingsChanged)) { invoke() } }
                TextButton(onClick = { showAdvanced.value = !showAdvanced.value }) { Text(if (showAdvanced.value) "Hide advanced" else "Advanced: model & temperature") }
                if (showAdvanced.value) {
                    OutlinedTextField(selectedModel.value, { selectedModel.value = it }, Modifier.fillMaxWidth(), label = { Text("Model") }, singleLine = true)
                    // %.1f rounds for display only and follows the default locale, so 0.66 shows
                    // as 0.7, with a comma in some locales.
                    Text("Temperature: ${"%.1f".format(temperatureVal.floatValue)}", style = MaterialTheme.typography.bodySmall)
                    // The slider is limited to 0 to 1 and writes the holder continuously while
                    // dragged.
                    Slider(temperatureVal.floatValue, { temperatureVal.floatValue = it }, valueRange = 0f..1f)
                }
            }
        }
    }
    item { with(VoiceHubPromptCard(firstMessageInput, onSettingsChanged, settings)) { invoke() } }
    item {
        // Disabled while voice is inactive or while isSyncingFromVapi is true.
        OutlinedButton(
            onClick = {
                scope.launch {
                    // The sync runs in the screen's remembered scope, so leaving the screen
                    // cancels it. It receives the prompt, greeting, temperature and model holders,
                    // along with the status message.
                    syncFromVapiCloudOnce(settings, isSyncingFromVapi, onSettingsChanged, context, systemPromptInput,
                        firstMessageInput, temperatureVal, selectedModel, saveStatusMessage)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled && !isSyncingFromVapi.value
        ) { VoiceHubSyncButtonContent(isSyncingFromVapi) }
    }
    item {
        val showAccountPortal = remember { mutableStateOf(false) }
        // VoiceHubItemButton receives showTestCall and its own showAccountPortal, and either one
        // opens a dialog below.
        VoiceHubItemButton(enabled, context, showTestCall, testCallStatus, showAccountPortal)(this)
        if (showAccountPortal.value) CustomerAccountPortalDialog(settings, onSettingsChanged) { showAccountPortal.value = false }
        // The test-call dialog's dismiss only clears showTestCall, so testCallStatus keeps its
        // last text.
        if (showTestCall.value) VoiceHubTestCallDialog(scope, settings, context, firstMessageInput, testCallStatus) { showTestCall.value = false }
    }
}
