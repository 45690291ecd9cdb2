/*
 * Shows a card in a lazy-list item where the user picks one of two named voices with filter chips.
 * The chosen name is kept in a MutableState shared with the caller, so the chips redraw when it
 * changes. Each tap also sends a copy of the current settings, with a voice id that voiceIdFor
 * derives from the name, through the save callback.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obtatra.autotext.data.AppSettings

/** Voice settings card for the Voice hub. */
class VoiceHubVoiceCard(
    private val selectedVoice: MutableState<String>,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val settings: AppSettings,
) {
    /**
     * The lambda returned by VoiceHubVoiceCardContent becomes the card's content, so the padded
     * column runs inside the card's ColumnScope.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) = with(scope) { Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), content = VoiceHubVoiceCardContent(selectedVoice, onSettingsChanged, settings)) }
}

/** Voice picker chips; a tap saves the chosen voice's id. */
internal fun VoiceHubVoiceCardContent(
    selectedVoice: MutableState<String>,
    onSettingsChanged: (AppSettings) -> Unit,
    settings: AppSettings,
): @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(16.dp)) {
        Text("AI Voice", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A chip is selected only when the stored name equals its label exactly, so any other
            // stored value leaves both chips unselected. A tap sets the state first and then saves
            // a copy of the settings this card was built with.
            listOf("Rachel", "Austin").forEach { name ->
                FilterChip(
                    selected = selectedVoice.value == name,
                    onClick = { selectedVoice.value = name; onSettingsChanged(settings.copy(vapiVoiceId = voiceIdFor(name))) },
                    label = { Text(name) }
                )
            }
        }
    }
}

/**
 * Any name containing "Austin" maps to the first id, and every other name, such as "Rachel", gets
 * the second.
 */
internal fun voiceIdFor(name: String) = if (name.contains("Austin")) "pNInz6obpgDQGcFmaJgB" else "21m00Tcm4TlvDq8ikWAM"
