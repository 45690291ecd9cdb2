/*
 * Renders a settings card for voice call handling, with a booking link field, an emergency keyword
 * field and a post-call SMS switch. The class holds the mutable text and switch states, the
 * current settings and a change callback, and invoking it lays the card out. Each edit first
 * writes the new value into its local state, so the control shows it at once. It then passes the
 * callback a copy of the settings with the matching fields replaced.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obtatra.autotext.data.AppSettings

/**
 * The state holders are shared with the caller, so values changed here stay visible to whoever
 * created them. Settings is the snapshot that every change is copied from.
 */
internal class VoiceHubContractorCardContent(
    private val contractorGoalLinkInput: MutableState<String>,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val settings: AppSettings,
    private val emergencyKeywordsInput: MutableState<String>,
    private val aiSmsVoicePostCallEnabled: MutableState<Boolean>,
    private val isVoiceActive: Boolean
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Bolt, null, Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(8.dp))
                Text("Triggers, Functions & Triage Rules", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            }
            Spacer(Modifier.height(12.dp))
            // Each keystroke reports a full settings copy with only contractorGoalLink replaced.
            // No trimming or URL check happens here.
            OutlinedTextField(
                value = contractorGoalLinkInput.value,
                onValueChange = { newVal -> contractorGoalLinkInput.value = newVal; onSettingsChanged(settings.copy(contractorGoalLink = newVal)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Contractor Goal Link / Booking URL") },
                placeholder = { Text("e.g. calendly.com/my-contractor") },
                singleLine = true
            )
            Spacer(Modifier.height(12.dp))
            // This field is not single-line, so the keywords text may wrap. The raw string is
            // stored as voiceEmergencyKeywords without splitting on commas.
            OutlinedTextField(
                value = emergencyKeywordsInput.value,
                onValueChange = { newVal -> emergencyKeywordsInput.value = newVal; onSettingsChanged(settings.copy(voiceEmergencyKeywords = newVal)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Emergency Safety Interceptor Keywords") },
                placeholder = { Text("e.g. gas, fire, flood, emergency, dangerous") }
            )
            Spacer(Modifier.height(12.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // Weight 1 gives the label column all the width the switch leaves over, so the
                // switch stays at the right edge even when the description wraps.
                Column(Modifier.weight(1f)) {
                    Text("Post-Call SIM SMS Confirmation", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelMedium)
                    Text("Automatically text caller a booking confirmation or summary from your real SIM as soon as AI hangs up.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                }
                // Turning the switch off sends aiSmsVoicePostCallEnabled and postCallSmsEnabled
                // both as false. While isVoiceActive is false, the switch still shows the stored
                // value but cannot be changed.
                Switch(checked = aiSmsVoicePostCallEnabled.value, onCheckedChange = { checked ->
                    aiSmsVoicePostCallEnabled.value = checked
                    // The toggle drives both post-call SMS settings together
                    onSettingsChanged(settings.copy(aiSmsVoicePostCallEnabled = checked, postCallSmsEnabled = checked))
                }, enabled = isVoiceActive)
            }
        }
    }
}
