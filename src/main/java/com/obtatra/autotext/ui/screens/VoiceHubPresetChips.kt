/*
 * Offers three preset buttons for the voice receptionist's system prompt, placed inside a caller's
 * flow row. Each chip builds a fixed prompt text with settings.businessName spliced in when it is
 * clicked. It writes that text into the shared systemPromptInput state so the editing field shows
 * it, then passes the callback a copy of the held settings with vapiPrompt set to the same text.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.data.AppSettings

/**
 * settings is fixed when the object is built, and every click copies from it, so the AppSettings
 * sent to onSettingsChanged keeps this instance's values for all fields except vapiPrompt.
 */
class VoiceHubPresetChips(
    private val settings: AppSettings,
    private val systemPromptInput: MutableState<String>,
    private val onSettingsChanged: (AppSettings) -> Unit
) {
    /**
     * FlowRowScope is part of the experimental layout API, hence the opt-in; as an extension on
     * that scope, this is meant to be called from within a FlowRow's content.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun FlowRowScope.invoke() {
        // selected is always false, so the chips hold no selection state; the applied preset shows
        // only through systemPromptInput and the vapiPrompt handed to the callback.
        FilterChip(
                                selected = false,
                                onClick = {
                                    val preset = "You are Riley, a professional AI receptionist for ${settings.businessName}. " +
                                            "We specialize in home services, plumbing, HVAC, and electrical repairs. " +
                                            "Greet callers warmly, determine their urgent service issue, collect their name " +
                                            "and address, reassure them that a certified tech will call them within 15 minutes, " +
                                            "and offer to send our booking link."
                                    systemPromptInput.value = preset
                                    onSettingsChanged(settings.copy(vapiPrompt = preset))
                                },
                                label = { Text("📞 HVAC / Plumbing") }
                            )
        // This chip uses the same write order as the first one: local input state first, then the
        // settings callback. Its text differs by asking whether the caller has an emergency and
        // choosing between an immediate callback and next-day scheduling.
        FilterChip(
                                selected = false,
                                onClick = {
                                    val preset = "You are Riley, an after-hours triage agent for ${settings.businessName}. " +
                                            "Inquire if the caller is experiencing an active emergency (leak, flooding, no heat, " +
                                            "or power outage). If it is an emergency, mark it high priority and promise an " +
                                            "immediate technician callback. If routine, offer next-day scheduling."
                                    systemPromptInput.value = preset
                                    onSettingsChanged(settings.copy(vapiPrompt = preset))
                                },
                                label = { Text("🚨 Emergency Service") }
                            )
        // businessName is read at click time from the settings this object was built with, so a
        // changed business name appears in presets only once a new VoiceHubPresetChips is made
        // with the updated settings.
        FilterChip(
                                selected = false,
                                onClick = {
                                    val preset = "You are Riley, a friendly digital receptionist for ${settings.businessName}. " +
                                            "Answer questions about our hours and services, take accurate messages, verify the " +
                                            "caller's phone number, and let them know the owner will reach out shortly."
                                    systemPromptInput.value = preset
                                    onSettingsChanged(settings.copy(vapiPrompt = preset))
                                },
                                label = { Text("📝 General Prompt") }
                            )
    }
}
