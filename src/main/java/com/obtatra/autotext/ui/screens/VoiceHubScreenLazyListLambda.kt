/*
 * Stores all voice hub screen state in constructor fields and implements Function1<LazyListScope,
 * Unit>, so an instance can be passed where a LazyColumn expects its content lambda. When the list
 * calls invoke, every field and the given scope go to voiceHubScreenContent, which adds the items.
 * enabled, showSetup, settings and carrierCodes are fixed for the life of the instance, while the
 * MutableState fields are shared holders whose current values are read on each call. Writes made
 * through those holders by the items are seen by every other holder of the same state.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.util.CarrierForwardingCodes

import kotlinx.coroutines.CoroutineScope

// Holds the screen state captured by the LazyColumn content and builds the list items from it.
internal class VoiceHubScreenLazyListLambda(
    private val enabled: Boolean,
    private val settings: AppSettings,
    private val scope: CoroutineScope,
    private val context: Context,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val inAppPaymentTitle: MutableState<String>,
    private val inAppPaymentUrl: MutableState<String>,
    private val showInAppPayment: MutableState<Boolean>,
    private val liveVoiceSubActive: MutableState<Boolean>,
    private val liveVoiceMinutesBalance: MutableDoubleState,
    private val hasPaymentMethod: MutableState<Boolean>,
    private val cardBrand: MutableState<String>,
    private val cardLast4: MutableState<String>,
    private val autoBillingEnabled: MutableState<Boolean>,
    private val isSyncingFromVapi: MutableState<Boolean>,
    private val showSetup: Boolean,
    private val carrierCodes: CarrierForwardingCodes,
    private val systemPromptInput: MutableState<String>,
    private val firstMessageInput: MutableState<String>,
    private val selectedModel: MutableState<String>,
    private val temperatureVal: MutableFloatState,
    private val saveStatusMessage: MutableState<String>,
    private val vapiPhoneNumber: MutableState<String>,
    private val vapiAssistantId: MutableState<String>,
    private val vapiSyncError: MutableState<String>,
    private val isLiveVoiceActive: MutableState<Boolean>,
    private val liveVoiceLoading: MutableState<Boolean>,
    private val showPaymentDialog: MutableState<Boolean>,
    private val paymentUrlInput: MutableState<String>,
    private val cardNumberInput: MutableState<String>,
    private val cardExpiryInput: MutableState<String>,
    private val cardCvcInput: MutableState<String>,
    private val billingNameInput: MutableState<String>,
    private val showCancelDialog: MutableState<Boolean>,
    private val isSavingSettings: MutableState<Boolean>,
    private val showDiscardDialog: MutableState<Boolean>,
    private val voiceDraft: MutableState<com.obtatra.autotext.data.VoiceAgentDraft?>,
    private val pendingSave: MutableState<Boolean>,
    private val showTestCall: MutableState<Boolean>,
    private val testCallStatus: MutableState<String>,
    private val showAdvanced: MutableState<Boolean>,
) : Function1<LazyListScope, Unit> {
    // Each call forwards the same field references, so a repeated invocation builds items from the
    // current MutableState values but from the same settings and Boolean flags.
    override fun invoke(lazyListScope: LazyListScope) {
        // Arguments are positional with the scope last, and the order must exactly match
        // voiceHubScreenContent's signature. Many neighbors share a type, such as vapiPhoneNumber,
        // vapiAssistantId and vapiSyncError, so a misordered pair would compile and silently swap
        // their data.
        voiceHubScreenContent(enabled, settings, scope, context, onSettingsChanged, inAppPaymentTitle,
            inAppPaymentUrl, showInAppPayment, liveVoiceSubActive, liveVoiceMinutesBalance, hasPaymentMethod,
            cardBrand, cardLast4, autoBillingEnabled, isSyncingFromVapi, showSetup, carrierCodes,
            systemPromptInput, firstMessageInput, selectedModel, temperatureVal, saveStatusMessage,
            vapiPhoneNumber, vapiAssistantId, vapiSyncError, isLiveVoiceActive, liveVoiceLoading,
            showPaymentDialog, paymentUrlInput, cardNumberInput, cardExpiryInput, cardCvcInput,
            billingNameInput, showCancelDialog, isSavingSettings, showDiscardDialog, voiceDraft,
            pendingSave, showTestCall, testCallStatus, showAdvanced, lazyListScope)
    }
}
