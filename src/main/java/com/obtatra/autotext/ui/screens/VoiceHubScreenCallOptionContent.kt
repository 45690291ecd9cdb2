/*
 * Renders the "call my cell" option: a number field and a button. When a non-blank number is
 * entered, the button sets the placing flag and a status line, then launches launchLiveTestCall on
 * the IO dispatcher. That function posts the license key and phone to the assistant service and
 * writes the outcome into the shared status state. It clears the placing flag in finally, which
 * re-enables the button and swaps ButtonLabelContent back from its spinner. All three MutableState
 * arguments belong to the caller and are shared between the composable and the coroutine.
 */
package com.obtatra.autotext.ui.screens

import com.obtatra.autotext.remote.postJson
import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.util.AppBranding
import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun ColumnScope.VoiceHubScreenCallOptionContent(
    coroutineScope: CoroutineScope,
    settings: AppSettings,
    context: Context,
    testPhoneNumberInputState: MutableState<String>,
    isPlacingOutboundCallState: MutableState<Boolean>,
    testCallDialogStatusState: MutableState<String>
) {
    Column(modifier = Modifier.padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Default.PhoneAndroid,
                null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.width(6.dp))
            Text(
                "Option 2: Live Cellular Call to Cell",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge
            )
        }
        Spacer(Modifier.height(4.dp))
        Text(
            "AI Voice Assistant calls your cell phone directly so you can talk with your receptionist live. (Uses 1 pooled minute).",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(8.dp))
        // Every keystroke goes straight into the caller's state. Trimming happens only when the
        // button is clicked.
        OutlinedTextField(
            value = testPhoneNumberInputState.value,
            onValueChange = { testPhoneNumberInputState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Your Cell Number") },
            placeholder = { Text("+1 555 0100") },
            singleLine = true
        )
        Spacer(Modifier.height(8.dp))
        Button(
            onClick = {
                val cleanPhone = testPhoneNumberInputState.value.trim()
                if (cleanPhone.isBlank()) {
                    // Blank or whitespace-only input stops here without setting the placing flag,
                    // so the button stays enabled.
                    testCallDialogStatusState.value = "⚠️ Please enter your phone number first."
                    return@Button
                }
                isPlacingOutboundCallState.value = true
                testCallDialogStatusState.value = "Initiating live test call..."
                coroutineScope.launch(Dispatchers.IO) {
                    // Launched on Dispatchers.IO so the request and stream reads stay off the main
                    // thread.
                    launchLiveTestCall(
                        settings,
                        cleanPhone,
                        context,
                        testCallDialogStatusState,
                        isPlacingOutboundCallState
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isPlacingOutboundCallState.value,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF673AB7))
        ) {
            // The label reads the same flag that disables the button, so the two switch together.
            ButtonLabelContent(isPlacingOutboundCallState)
        }
    }
}

/** Spinner and "Calling…" while a call is being placed, otherwise "Call my cell". */
@Composable
internal fun RowScope.ButtonLabelContent(isPlacingOutboundCall: MutableState<Boolean>) {
    if (isPlacingOutboundCall.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp, color = Color.White)
        Spacer(Modifier.width(6.dp))
        Text("Calling…")
    } else {
        Text("Call my cell", fontWeight = FontWeight.Bold)
    }
}

/**
 * Asks the assistant service to place an outbound test call to [phone], then shows its answer in
 * [status] and clears [isPlacing]. Runs on the caller's (IO) dispatcher.
 */
internal suspend fun launchLiveTestCall(
    settings: AppSettings,
    phone: String,
    context: Context,
    status: MutableState<String>,
    isPlacing: MutableState<Boolean>
) {
    try {
        val connection = postJson("${AppBranding.assistantUrl}/api/vapi/test-call", JSONObject().put("licenseKey", settings.licenseKey).put("phone", phone))
        // Any 2xx status counts as reaching the service. The body's success flag still decides
        // between ✅ and ⚠️.
        val ok = connection.responseCode in 200..299
        // The body comes from inputStream on 2xx and from errorStream otherwise. A null stream or
        // blank body becomes "{}", so the lookups below fall back to their defaults. For example,
        // a 500 with no body yields "⚠️ Test call failed (HTTP 500)". A body that is not JSON
        // throws and is caught below.
        val reply = JSONObject((if (ok) connection.inputStream else connection.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty().ifBlank { "{}" })
        // Example: a 200 with {"success":false,"message":"No minutes"} shows "⚠️ No minutes".
        status.value = if (ok && reply.optBoolean("success")) "✅ " + reply.optString("message", "Calling $phone now...")
            else "⚠️ " + reply.optString("message", "Test call failed (HTTP ${connection.responseCode})")
        // The toast appears only on 2xx and is switched to Main, since Android toasts need a
        // Looper thread. Other outcomes only update the status text.
        if (ok) withContext(Dispatchers.Main) { Toast.makeText(context, status.value, Toast.LENGTH_SHORT).show() }
    } catch (e: Exception) {
        // Catches connection failures and JSON parse errors alike. If the exception has no
        // message, the text ends in "null".
        status.value = "⚠️ Test call failed: ${e.message}"
    } finally {
        // In finally so the flag is cleared on every path, including exceptions; otherwise the
        // button would stay disabled.
        isPlacing.value = false
    }
}
