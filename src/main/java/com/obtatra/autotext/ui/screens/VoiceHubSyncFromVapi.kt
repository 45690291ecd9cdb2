package com.obtatra.autotext.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import com.obtatra.autotext.data.AppSettings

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
