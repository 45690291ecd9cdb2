/*
 * Draws the voice hub's greeting editor as a rounded card within a lazy list item.
 * VoiceHubPromptCard holds the state and callback and wraps them in a Card.
 * VoiceHubPromptCardContent draws a titled text field that copies each keystroke into
 * firstMessageInput and reports settings copied with voiceReceptionistGreeting set to the new
 * text.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings

class VoiceHubPromptCard(
    private val firstMessageInput: MutableState<String>,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val settings: AppSettings
) {
    @Composable
    fun LazyItemScope.invoke() {
        // The corners use a 16.dp radius; the shape is built again on each recomposition rather
        // than remembered.
        val cardShapeLarge = RoundedCornerShape(16.dp)
    Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = cardShapeLarge
                        ) {
                            // The Card content lambda has ColumnScope as its receiver, which is
                            // what allows this ColumnScope extension to be called here; arguments
                            // are passed by name because the constructor and the function list
                            // them in different orders.
                            VoiceHubPromptCardContent(
                                firstMessageInput = firstMessageInput,
                                onSettingsChanged = onSettingsChanged,
                                settings = settings
                            )
                        }
                    }
}

/** The greeting (first message) editor; every edit is saved as voiceReceptionistGreeting. */
@Composable
internal fun ColumnScope.VoiceHubPromptCardContent(
    firstMessageInput: MutableState<String>,
    onSettingsChanged: (AppSettings) -> Unit,
    settings: AppSettings
) {
    // The inner 16.dp padding keeps the title and field away from the card's edges.
    Column(Modifier.padding(16.dp)) {
        Text("Greeting (First Message)", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        Spacer(Modifier.height(8.dp))
        // Every keystroke copies the settings passed in, so the reported AppSettings differs from
        // them only in voiceReceptionistGreeting.
        OutlinedTextField(
            value = firstMessageInput.value,
            onValueChange = { newVal -> firstMessageInput.value = newVal; onSettingsChanged(settings.copy(voiceReceptionistGreeting = newVal)) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("What the AI says when it answers") }
        )
    }
}
