/*
 * Renders the save and sync controls of a voice assistant settings list item and runs the actions
 * behind them. The caller owns every MutableState passed in, so the buttons' enabled states and
 * labels recompose whenever the saving flag, the syncing flag or the status text changes. Save
 * copies four edited fields into a new AppSettings and hands it to onSettingsChanged. Sync sets
 * the saving flag, clears the status, and passes all edited states to saveAssistantSettings on the
 * IO dispatcher. The status line below the buttons appears only while the status text is
 * non-empty.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.theme.ActiveGreenText
import com.obtatra.autotext.ui.theme.AmberWarning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no state of its own. The settings and isVoiceActive values are fixed for this instance, so
 * a change to them only shows once the caller builds a new one. The MutableState parameters are
 * read during composition and written by the actions.
 */
internal class VoiceHubItemContent(
    private val coroutineScope: CoroutineScope,
    private val settings: AppSettings,
    private val systemPromptInput: MutableState<String>,
    private val firstMessageInput: MutableState<String>,
    private val temperatureVal: MutableFloatState,
    private val selectedModel: MutableState<String>,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val context: Context,
    private val isVoiceActive: Boolean,
    private val selectedVoice: MutableState<String>,
    private val aiSmsMasterEnabled: MutableState<Boolean>,
    private val aiSmsVoicePostCallEnabled: MutableState<Boolean>,
    private val aiSmsInboundAgentEnabled: MutableState<Boolean>,
    private val aiSmsScope: MutableState<String>,
    private val aiSmsBusinessServiceType: MutableState<String>,
    private val aiSmsShopAddressInput: MutableState<String>,
    private val aiSmsShopInstructionsInput: MutableState<String>,
    private val aiSmsCalendarConnected: MutableState<Boolean>,
    private val aiSmsAutoPauseOnHumanReply: MutableState<Boolean>,
    private val aiSmsEmergencyAlertsEnabled: MutableState<Boolean>,
    private val isSyncingFromVapi: MutableState<Boolean>,
    private val saveStatusMessage: MutableState<String>,
    private val isSavingToVapi: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Save and sync buttons side by side
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Save settings button
            val onSave = {
                onSaveSettings(
                    coroutineScope,
                    settings,
                    isSyncingFromVapi,
                    onSettingsChanged,
                    context,
                    systemPromptInput,
                    firstMessageInput,
                    temperatureVal,
                    selectedModel,
                    saveStatusMessage,
                )
            }

            // Both buttons share the same enable rule: voice must be active and neither flag may
            // be set. For example, with voice active and isSavingToVapi true, both buttons are
            // disabled. The weights 1 and 1.4 split the row width left after the 8dp gap into
            // roughly 42% and 58%.
            OutlinedButton(
                onClick = onSave,
                modifier = Modifier.weight(1f),
                enabled = isVoiceActive && !getSyncingFlag(isSyncingFromVapi) && !getSavingFlag(isSavingToVapi),
            ) {
                // The save label follows isSyncingFromVapi, which this class only reads, and not
                // the saving flag that sync sets.
                Text(if (getSyncingFlag(isSyncingFromVapi)) "Syncing..." else "Save settings", fontSize = 11.sp)
            }

            // Sync VAPI button
            val onSync = {
                onSyncVapi(
                    coroutineScope,
                    isSavingToVapi,
                    saveStatusMessage,
                    settings,
                    systemPromptInput,
                    firstMessageInput,
                    temperatureVal,
                    selectedVoice,
                    selectedModel,
                    aiSmsMasterEnabled,
                    aiSmsVoicePostCallEnabled,
                    aiSmsInboundAgentEnabled,
                    aiSmsScope,
                    aiSmsBusinessServiceType,
                    aiSmsShopAddressInput,
                    aiSmsShopInstructionsInput,
                    aiSmsCalendarConnected,
                    aiSmsAutoPauseOnHumanReply,
                    aiSmsEmergencyAlertsEnabled,
                    onSettingsChanged,
                    context,
                )
            }

            Button(
                onClick = onSync,
                modifier = Modifier.weight(1.4f),
                enabled = isVoiceActive && !getSavingFlag(isSavingToVapi) && !getSyncingFlag(isSyncingFromVapi),
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor =
                            if (isVoiceActive) Color(0xFF673AB7) else MaterialTheme.colorScheme.surfaceVariant,
                    ),
            ) {
                // Shows "Syncing..." from the moment onSyncVapi sets the saving flag until the
                // flag is reset.
                Text(
                    text = if (getSavingFlag(isSavingToVapi)) "Syncing..." else "Sync assistant",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        // Sync status feedback
        if (getStatusText(saveStatusMessage) != null) {
            // Reads the state again after the null check, so the !! relies on the text not being
            // emptied in between.
            val sMsg = getStatusText(saveStatusMessage)!!
            Spacer(modifier = Modifier.height(4.dp))
            // The colour is chosen by prefix: text starting with ✅ is shown in green, and any
            // other message is shown in amber.
            Text(
                text = sMsg,
                style = MaterialTheme.typography.bodySmall,
                color = if (sMsg.startsWith("✅")) ActiveGreenText else AmberWarning,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }

    /**
     * Receives the same values the class already holds as fields. The parameters shadow those
     * fields, so the body uses exactly what the caller passes.
     */
    private fun onSaveSettings(
        coroutineScope: CoroutineScope,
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
        coroutineScope.launch {
            // Only vapiPrompt, voiceReceptionistGreeting, vapiTemperature and vapiModel are taken
            // from the edited states. Every other AppSettings field keeps its value from the
            // settings snapshot held by this instance.
            onSettingsChanged(
                settings.copy(
                    vapiPrompt = systemPromptInput.value,
                    voiceReceptionistGreeting = firstMessageInput.value,
                    vapiTemperature = temperatureVal.floatValue,
                    vapiModel = selectedModel.value,
                ),
            )
            // The toast follows the onSettingsChanged call in the same coroutine, so it appears
            // only if that call returns without throwing.
            Toast
                .makeText(
                    context,
                    "Settings saved",
                    Toast.LENGTH_SHORT,
                ).show()
        }
    }

    /**
     * Sets up the sync before any work starts, then leaves the rest to saveAssistantSettings in a
     * background coroutine. It hands that function both the saving flag and the status state.
     */
    private fun onSyncVapi(
        coroutineScope: CoroutineScope,
        isSavingToVapi: MutableState<Boolean>,
        saveStatusMessage: MutableState<String>,
        settings: AppSettings,
        systemPromptInput: MutableState<String>,
        firstMessageInput: MutableState<String>,
        temperatureVal: MutableFloatState,
        selectedVoice: MutableState<String>,
        selectedModel: MutableState<String>,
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
    ) {
        // The flag is set synchronously on the click, before the coroutine is launched. Both
        // buttons therefore disable on the next recomposition rather than after the background
        // work begins.
        setFlag(isSavingToVapi, true)
        // Passing null stores an empty string, which getStatusText reads back as null. Any earlier
        // message therefore disappears while the sync runs.
        setStatusText(saveStatusMessage, null)
        // Dispatchers.IO keeps saveAssistantSettings off the main thread.
        coroutineScope.launch(Dispatchers.IO) {
            // Receives all the edited states, including those onSaveSettings does not copy, such
            // as the voice and AI SMS options. It also receives the saving flag and the status
            // state.
            saveAssistantSettings(
                settings, firstMessageInput, systemPromptInput, selectedModel, temperatureVal, selectedVoice,
                aiSmsMasterEnabled, aiSmsVoicePostCallEnabled, aiSmsInboundAgentEnabled, aiSmsScope,
                aiSmsBusinessServiceType, aiSmsShopAddressInput, aiSmsShopInstructionsInput, aiSmsCalendarConnected,
                aiSmsAutoPauseOnHumanReply, aiSmsEmergencyAlertsEnabled, onSettingsChanged, context,
                isSavingToVapi, saveStatusMessage,
            )
        }
    }

    // Plain reads and writes of the shared states; an empty status text counts as none.
    private fun getSyncingFlag(s: MutableState<Boolean>) = s.value
    private fun getSavingFlag(s: MutableState<Boolean>) = s.value
    /**
     * For example, "" yields null and hides the status line, while "✅ ..." yields the text itself.
     */
    private fun getStatusText(s: MutableState<String>) = s.value.ifEmpty { null }
    private fun setFlag(s: MutableState<Boolean>, v: Boolean) { s.value = v }
    /**
     * Null is stored as an empty string because the state holds a non-null String.
     */
    private fun setStatusText(s: MutableState<String>, v: String?) { s.value = v.orEmpty() }
}
