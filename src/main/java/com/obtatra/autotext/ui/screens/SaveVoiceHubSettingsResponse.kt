/*
 * Finishes a save once the remote call has returned an HTTP status code. It first clears the
 * saving flag, then checks the code. On a 2xx code it builds a copy of settings from the screen's
 * state holders and passes it to onSettingsChanged. Any other code leaves settings untouched and
 * only reports that code in the status text.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.data.AppSettings

internal fun handleSaveResponse(
    code: Int,
    onSettingsChanged: (AppSettings) -> Unit,
    settings: AppSettings,
    context: Context,
    isSavingToVapi: MutableState<Boolean>,
    systemPromptInput: MutableState<String>,
    firstMessageInput: MutableState<String>,
    selectedModel: MutableState<String>,
    temperatureVal: MutableFloatState,
    selectedVoice: MutableState<String>,
    aiSmsMasterEnabled: MutableState<Boolean>,
    aiSmsVoicePostCallEnabled: MutableState<Boolean>,
    aiSmsInboundAgentEnabled: MutableState<Boolean>,
    aiSmsScope: MutableState<String>,
    aiSmsBusinessServiceType: MutableState<String>,
    aiSmsShopAddressInput: MutableState<String>,
    aiSmsShopInstructionsInput: MutableState<String>,
    aiSmsCalendarConnected: MutableState<Boolean>,
    aiSmsAutoPauseOnHumanReply: MutableState<Boolean>,
    aiSmsEmergencyAlertsEnabled: MutableState<Boolean>,
    saveStatusMessage: MutableState<String>,
) {
    // Cleared before the branch so the saving state ends whichever outcome follows.
    isSavingToVapi.value = false
    // Any 2xx counts as success, e.g. 200 or 204; codes such as 304 or 500 go to the else branch.
    if (code in 200..299) {
        // Only the listed fields are replaced; every other field keeps its value from settings.
        onSettingsChanged(
            settings.copy(
                vapiPrompt = systemPromptInput.value,
                voiceReceptionistGreeting = firstMessageInput.value,
                vapiModel = selectedModel.value,
                vapiTemperature = temperatureVal.floatValue,
                // Maps the selected voice name to its voice id
                vapiVoiceId = voiceIdFor(selectedVoice.value),
                aiSmsMasterEnabled = aiSmsMasterEnabled.value,
                aiSmsVoicePostCallEnabled = aiSmsVoicePostCallEnabled.value,
                aiSmsInboundAgentEnabled = aiSmsInboundAgentEnabled.value,
                aiSmsScope = aiSmsScope.value,
                aiSmsBusinessServiceType = aiSmsBusinessServiceType.value,
                aiSmsShopAddress = aiSmsShopAddressInput.value,
                aiSmsShopInstructions = aiSmsShopInstructionsInput.value,
                aiSmsCalendarConnected = aiSmsCalendarConnected.value,
                aiSmsAutoPauseOnHumanReply = aiSmsAutoPauseOnHumanReply.value,
                aiSmsEmergencyAlertsEnabled = aiSmsEmergencyAlertsEnabled.value,
            ),
        )
        // On success both the status text and a short Toast confirm the sync.
        saveStatusMessage.value = "✅ Assistant Settings Saved & Synced Live!"
        Toast.makeText(context, "AI Voice Assistant Synced Live!", Toast.LENGTH_SHORT).show()
    } else {
        // onSettingsChanged is not called here, so for code 503 the message shows 503 and settings
        // stay as passed in.
        saveStatusMessage.value = "⚠️ Saved locally (Voice Cloud returned HTTP $code)"
    }
}
