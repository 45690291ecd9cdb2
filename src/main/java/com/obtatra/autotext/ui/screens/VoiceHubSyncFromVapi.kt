package com.obtatra.autotext.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.util.AppBranding
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Runs a single sync of the voice agent settings from the Vapi cloud.
suspend fun syncFromVapiCloudOnce(
    settings: AppSettings,
    isSyncingFromVapi: MutableState<Boolean>,
    onSettingsChanged: (AppSettings) -> Unit,
    context: Context,
    systemPromptInput: MutableState<String>,
    firstMessageInput: MutableState<String>,
    temperatureVal: MutableFloatState,
    selectedModel: MutableState<String>,
    saveStatusMessage: MutableState<String>,
) {
    // The trailing true is the only difference from calling syncFromVapiCloud directly; all other
    // arguments pass through unchanged.
    syncFromVapiCloud(settings, isSyncingFromVapi, onSettingsChanged, context,
        systemPromptInput, firstMessageInput, temperatureVal, selectedModel, saveStatusMessage,
        true)
}

/**
 * Reads the live assistant and forwarding number from the assistant service and applies them
 * through syncFromVapiCloudResult; any failure, including a non-2xx reply, goes to syncFailureToast.
 */
suspend fun syncFromVapiCloud(
    settings: AppSettings,
    isSyncingFromVapi: MutableState<Boolean>,
    onSettingsChanged: (AppSettings) -> Unit,
    context: Context,
    systemPromptInput: MutableState<String>,
    firstMessageInput: MutableState<String>,
    temperatureVal: MutableFloatState,
    selectedModel: MutableState<String>,
    saveStatusMessage: MutableState<String>,
    showToast: Boolean,
) {
    isSyncingFromVapi.value = true
    try {
        val reply = withContext(Dispatchers.IO) {
            val key = URLEncoder.encode(settings.licenseKey, "UTF-8")
            val connection = URL("${AppBranding.assistantUrl}/api/vapi/user-assistant?key=$key").openConnection() as HttpURLConnection
            connection.connectTimeout = 8000
            connection.readTimeout = 8000
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        }
        withContext(Dispatchers.Main) {
            // A null or absent forwarding number is handed on as null, not as the text "null".
            val fwdNum = if (reply.isNull("forwardingNumber")) null else reply.optString("forwardingNumber")
            syncFromVapiCloudResult(reply.optJSONObject("assistant"), onSettingsChanged, settings,
                fwdNum, showToast, context, systemPromptInput, firstMessageInput,
                temperatureVal, selectedModel, isSyncingFromVapi, saveStatusMessage)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { syncFailureToast(showToast, context, e, isSyncingFromVapi) }
    } finally {
        clearSyncingFlag(isSyncingFromVapi)
    }
}
