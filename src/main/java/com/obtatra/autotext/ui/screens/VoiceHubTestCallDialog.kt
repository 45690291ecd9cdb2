/*
 * Shows a dialog for trying the voice assistant in two ways: speaking the current greeting aloud
 * with a local TextToSpeech engine, or starting an outbound test call through
 * VoiceHubScreenCallOptionContent. The engine is created once in a DisposableEffect, and the
 * object returned by VoiceHubScreenTtsDisposable runs when the dialog leaves composition. The
 * greeting text and the status text come from the caller, so edits and call results stay visible
 * outside the dialog. The phone-number field and the call-in-progress flag belong to this dialog.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * The test-call dialog: option 1 speaks the greeting on this phone, option 2 has the assistant
 * call the user's cell (VoiceHubScreenCallOptionContent). The status of either shows below.
 */
@Composable
internal fun VoiceHubTestCallDialog(
    coroutineScope: CoroutineScope,
    settings: AppSettings,
    context: Context,
    firstMessageInput: MutableState<String>,
    testCallDialogStatus: MutableState<String>,
    onDismiss: () -> Unit
) {
    val testPhoneNumberInput = remember { mutableStateOf("") }
    val isPlacingOutboundCall = remember { mutableStateOf(false) }
    // The holder is created during composition, but the engine is assigned later in the effect.
    // The click lambda reads `element` at click time, so it always uses the current engine.
    val localTts = remember { Ref.ObjectRef<TextToSpeech>() }
    // The `Unit` key makes the effect run once per entry into composition, so recompositions never
    // create a second engine.
    DisposableEffect(Unit) {
        localTts.element = TextToSpeech(context) {}
        VoiceHubScreenTtsDisposable(localTts)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Test AI Voice Assistant") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text("Option 1: Preview Greeting on This Phone", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
                // QUEUE_FLUSH drops any greeting that is still speaking, so repeated taps restart
                // playback. The button stays disabled while the greeting is blank.
                OutlinedButton(
                    onClick = { localTts.element.speak(firstMessageInput.value, TextToSpeech.QUEUE_FLUSH, null, "preview") },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = firstMessageInput.value.isNotBlank()
                ) { Text("▶ Play greeting") }
                Spacer(Modifier.height(8.dp))
                // The remembered number and progress states are passed down so they survive
                // recomposition. Writes to the shared status state show up in the status line
                // below.
                Card { VoiceHubScreenCallOptionContent(coroutineScope, settings, context, testPhoneNumberInput, isPlacingOutboundCall, testCallDialogStatus) }
                // The status line and its spacer appear only after some status text has been set.
                if (testCallDialogStatus.value.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Text(testCallDialogStatus.value, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.SemiBold)
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } }
    )
}
