/*
 * Sends the assistant and AI SMS settings to a remote endpoint as one JSON POST, then hands the
 * outcome back to the UI. It reads current values from the Compose state holders and from the
 * given AppSettings, builds the body, writes it, and reads only the HTTP status code; the response
 * body is never read. The status code and every state holder go to handleSaveResponse on the main
 * dispatcher, while any exception thrown along the way goes to showSaveError with just the saving
 * flag and the status message. The state holders are the calling screen's own, so both handlers
 * work on the same state the screen shows.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.util.AppBranding
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun saveAssistantSettings(
    settings: AppSettings,
    firstMessageInput: MutableState<String>,
    systemPromptInput: MutableState<String>,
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
    onSettingsChanged: (AppSettings) -> Unit,
    context: Context,
    isSavingToVapi: MutableState<Boolean>,
    saveStatusMessage: MutableState<String>
) {
    // Everything from building the URL to reading the status code sits inside this try, so a bad
    // URL, a refused connection or a timeout all end up in the catch below instead of escaping the
    // coroutine.
    try {
        val baseUrl = "${AppBranding.assistantUrl}/api/vapi/user-assistant"

        val url = URL(baseUrl)
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        // Both limits are 8000 ms: one for opening the connection and one for each wait on the
        // response; going over either throws SocketTimeoutException, which the catch below
        // handles.
        connection.connectTimeout = 8000
        connection.readTimeout = 8000
        // The body can only be written through outputStream when doOutput is set.
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")

        // Edited fields come from the live state holders, so unsaved edits are sent as typed; the
        // license key, calendar identity, slot and buffer minutes come from settings as passed in.
        val json = JSONObject().apply {
            put("licenseKey", settings.licenseKey)
            put("firstMessage", firstMessageInput.value)
            put("systemPrompt", systemPromptInput.value)
            put("model", selectedModel.value)
            put("temperature", temperatureVal.floatValue)
            // The voice provider is fixed; only the voice id varies, mapped from the selected
            // voice name by voiceIdFor.
            put("voiceProvider", "11labs")
            put("voiceId", voiceIdFor(selectedVoice.value))
            put("aiSmsMasterEnabled", aiSmsMasterEnabled.value)
            put("aiSmsVoicePostCallEnabled", aiSmsVoicePostCallEnabled.value)
            put("aiSmsInboundAgentEnabled", aiSmsInboundAgentEnabled.value)
            put("aiSmsScope", aiSmsScope.value)
            put("aiSmsBusinessServiceType", aiSmsBusinessServiceType.value)
            put("aiSmsShopAddress", aiSmsShopAddressInput.value)
            put("aiSmsShopInstructions", aiSmsShopInstructionsInput.value)
            put("aiSmsCalendarConnected", aiSmsCalendarConnected.value)
            put("aiSmsCalendarEmail", settings.aiSmsCalendarEmail)
            put("aiSmsCalendarAccountName", settings.aiSmsCalendarAccountName)
            put("aiSmsCalendarId", settings.aiSmsCalendarId)
            put("aiSmsCalendarDisplayName", settings.aiSmsCalendarDisplayName)
            put("aiSmsSlotDurationMinutes", settings.aiSmsSlotDurationMinutes)
            put("aiSmsTravelBufferMinutes", settings.aiSmsTravelBufferMinutes)
            // With business hours on and a schedule from 09:00 to 17:00 this sends "09:00 -
            // 17:00"; with business hours off it always sends "24/7", whatever the schedule holds.
            put("aiSmsCalendarWorkingHours", if (settings.businessHoursEnabled) "${settings.schedule.startTime} - ${settings.schedule.endTime}" else "24/7")
            put("aiSmsAutoPauseOnHumanReply", aiSmsAutoPauseOnHumanReply.value)
            put("aiSmsEmergencyAlertsEnabled", aiSmsEmergencyAlertsEnabled.value)
        }

        // use closes the stream once the UTF-8 bytes are written, which completes the body before
        // the status is requested.
        connection.outputStream.use { os ->
            val input = json.toString().toByteArray(Charsets.UTF_8)
            os.write(input)
        }

        // Reading responseCode blocks until the server answers; any status, 4xx and 5xx included,
        // returns here normally and is passed on, so only transport failures reach the catch.
        val code = connection.responseCode
        connection.disconnect()
        // The request runs on the caller's dispatcher; only the handling moves to Main, so the
        // handlers run on the main thread.
        withContext(Dispatchers.Main) {
            handleSaveResponse(
                code = code,
                onSettingsChanged = onSettingsChanged,
                settings = settings,
                context = context,
                isSavingToVapi = isSavingToVapi,
                systemPromptInput = systemPromptInput,
                firstMessageInput = firstMessageInput,
                selectedModel = selectedModel,
                temperatureVal = temperatureVal,
                selectedVoice = selectedVoice,
                aiSmsMasterEnabled = aiSmsMasterEnabled,
                aiSmsVoicePostCallEnabled = aiSmsVoicePostCallEnabled,
                aiSmsInboundAgentEnabled = aiSmsInboundAgentEnabled,
                aiSmsScope = aiSmsScope,
                aiSmsBusinessServiceType = aiSmsBusinessServiceType,
                aiSmsShopAddressInput = aiSmsShopAddressInput,
                aiSmsShopInstructionsInput = aiSmsShopInstructionsInput,
                aiSmsCalendarConnected = aiSmsCalendarConnected,
                aiSmsAutoPauseOnHumanReply = aiSmsAutoPauseOnHumanReply,
                aiSmsEmergencyAlertsEnabled = aiSmsEmergencyAlertsEnabled,
                saveStatusMessage = saveStatusMessage
            )
        }
    } catch (e: Exception) {
        // Any exception is caught, and the error path gets only the saving flag and status
        // message, none of the inputs.
        withContext(Dispatchers.Main) {
            showSaveError(e, isSavingToVapi, saveStatusMessage)
        }
    }
}
