/*
 * Applies an assistant JSON returned by a sync to both the editable input states and the persisted
 * AppSettings, then marks the sync finished. A null asst or missing keys fall back to defaults, so
 * every local value is non-null.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.data.AppSettings
import org.json.JSONObject

internal suspend fun syncFromVapiCloudResult(
    asst: JSONObject?,
    onSettingsChanged: (AppSettings) -> Unit,
    settings: AppSettings,
    fwdNum: String?,
    showToast: Boolean,
    context: Context,
    systemPromptInput: MutableState<String>,
    firstMessageInput: MutableState<String>,
    temperatureVal: MutableFloatState,
    selectedModel: MutableState<String>,
    isSyncingFromVapi: MutableState<Boolean>,
    saveStatusMessage: MutableState<String>
) {
    // ── Pull every field from Vapi's assistant object ──────────────────────
    val livePrompt      = asst?.optString("systemPrompt", "") ?: ""
    val liveFirstMsg    = asst?.optString("firstMessage", "") ?: ""
    // Temperature is read as a double and narrowed to Float, defaulting to 0.3 when the key or
    // asst is absent.
    val liveTemp        = asst?.optDouble("temperature", 0.3)?.toFloat() ?: 0.3f
    val liveModel       = asst?.optString("model", "gpt-4o-mini") ?: "gpt-4o-mini"
    val liveVoiceId     = asst?.optString("voiceId", "") ?: ""
    val liveVoiceProv   = asst?.optString("voiceProvider", "") ?: ""
    val liveName        = asst?.optString("name", "Riley") ?: "Riley"
    val liveAssistantId = asst?.optString("id", "") ?: ""

    // ── Update the visible input fields ───────────────────────────────────
    if (livePrompt.isNotBlank()) systemPromptInput.value = livePrompt
    if (liveFirstMsg.isNotBlank()) firstMessageInput.value = liveFirstMsg
    temperatureVal.floatValue = liveTemp
    selectedModel.value = liveModel

    // ── Persist the synced values to settings ──────────────────────────────
    val updated = settings.copy(
        voiceReceptionistForwardingNumber = fwdNum.orEmpty().ifBlank { settings.voiceReceptionistForwardingNumber },
        vapiPrompt       = livePrompt.ifBlank { settings.vapiPrompt },
        vapiTemperature  = liveTemp,
        vapiModel        = liveModel,
        vapiVoiceId      = liveVoiceId.ifBlank { settings.vapiVoiceId },
        vapiVoiceProvider = liveVoiceProv.ifBlank { settings.vapiVoiceProvider },
        voiceReceptionistGreeting = liveFirstMsg.ifBlank { settings.voiceReceptionistGreeting },
        vapiAssistantId  = liveAssistantId.ifBlank { settings.vapiAssistantId },
        voiceAgentName   = liveName.ifBlank { settings.voiceAgentName }
    )
    onSettingsChanged(updated)
    // The flag is cleared only after the settings are handed off. The status text names the agent,
    // which is Riley when asst has no name key.
    isSyncingFromVapi.value = false
    saveStatusMessage.value = "✅ Synced live: $liveName is active!"
    if (showToast) Toast.makeText(context, "✅ Synced live: $liveName", Toast.LENGTH_SHORT).show()
}
