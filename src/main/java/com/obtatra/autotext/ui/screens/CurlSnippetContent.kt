/*
 * Renders the settings card for the phone's local SMS API and the optional sample request below
 * it. CurlCardContent reads every value from the passed AppSettings and reports each edit through
 * onSettingsChanged as a copy with one field changed. Regenerating the secret goes straight to
 * SettingsRepository on a coroutine instead. The curl toggle is a MutableState owned by the
 * caller; while it is true, CurlSnippetContent is built with the current secret and invoked in
 * place.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.SettingsRepository
import kotlinx.coroutines.launch

/**
 * A composable function object: constructing it captures the secret, and invoking it draws the
 * sample request with that secret placed in the X-API-Secret header.
 */
private class CurlSnippetContent(private val currentSecret: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.padding(12.dp)
        ) {
            // <PHONE_IP> stays literal for the reader to replace. The trailing backslashes
            // continue each shell line, so the command pastes as one curl call.
            Text(
                text = "curl -X POST \"http://<PHONE_IP>:8080/api/sms/send\" \\\n" +
                       "  -H \"Content-Type: application/json\" \\\n" +
                       "  -H \"X-API-Secret: ${currentSecret}\" \\\n" +
                       "  -d '{\n" +
                       "    \"to\": \"+15551234567\",\n" +
                       "    \"message\": \"Hey John, your estimate is ready!\"\n" +
                       "  }'",
                fontSize = 10.sp,
                fontFamily = FontFamily.Monospace,
                color = Color(0xFF38BDF8)
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = "In n8n or Zapier, use an 'HTTP Request' node pointing to this phone's LAN IP or tailscale endpoint.",
                fontSize = 10.sp,
                color = Color(0xFF94A3B8)
            )
        }
    }
}

/** The phone's local SMS API: remote access and port, the API secret (copy, regenerate) and a sample curl. */
@Composable
internal fun ColumnScope.CurlCardContent(
    isPro: Boolean,
    settings: AppSettings,
    onSettingsChanged: (AppSettings) -> Unit,
    context: Context,
    clipboardManager: ClipboardManager,
    showCurlSnippet: MutableState<Boolean>
) {
    // The scope is tied to this composition, so a regenerate call still running when the card
    // leaves the screen is cancelled.
    val scope = rememberCoroutineScope()
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(if (isPro) "Local SMS API • PRO" else "Local SMS API", fontWeight = FontWeight.Bold)
        // Each switch sends settings.copy with only its own flag changed; the caller decides
        // whether to store the result.
        SettingSwitch("Inbound webhook API", settings.webhookEnabled) { onSettingsChanged(settings.copy(webhookEnabled = it)) }
        SettingSwitch("Remote access", settings.remoteAccessEnabled) { onSettingsChanged(settings.copy(remoteAccessEnabled = it)) }
        // Text that doesn't parse as an Int, such as "80a" or an empty field, is dropped, so the
        // field keeps showing the saved port. Typing "8081" sends 8081.
        OutlinedTextField(
            value = settings.remoteAccessPort.toString(),
            onValueChange = { text -> text.toIntOrNull()?.let { onSettingsChanged(settings.copy(remoteAccessPort = it)) } },
            label = { Text("Port") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth(),
        )
        Text("API secret: ${settings.webhookApiSecret}", style = MaterialTheme.typography.bodySmall)
        Row {
            TextButton(onClick = {
                clipboardManager.setText(AnnotatedString(settings.webhookApiSecret))
                Toast.makeText(context, "Secret copied", Toast.LENGTH_SHORT).show()
            }) { Text("Copy") }
            // The new secret is not passed to onSettingsChanged. The label and the snippet show it
            // only once a settings value holding it comes back through the parameter.
            TextButton(onClick = { scope.launch { SettingsRepository(context).regenerateWebhookSecret() } }) { Text("Regenerate") }
            // Flipping the caller-owned state recomposes this block, which adds or removes the
            // snippet at the end.
            TextButton(onClick = { showCurlSnippet.value = !showCurlSnippet.value }) { Text(if (showCurlSnippet.value) "Hide curl" else "Show curl") }
        }
        if (showCurlSnippet.value) CurlSnippetContent(settings.webhookApiSecret)()
    }
}
