/*
 * Builds the license gate: it explains why a key is needed, takes a key and verifies it through
 * LicenseManager. For an active result it writes the key to settings through an update function.
 * The explanation is chosen from the two flags plus a fresh check of the stored key. The typed key
 * and the error text are remembered state, and the error clears whenever the key is edited. The
 * device ID is printed at the bottom.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.license.LicenseManager
import com.obtatra.autotext.data.license.LicenseStatus
import com.obtatra.autotext.util.AppBranding

/**
 * Full-screen license entry shown instead of the main screen while no usable license is stored.
 * A typed key is verified with [LicenseManager] like the portal's key card; only an active license
 * is saved, which lifts the gate.
 */
@Composable
fun LicenseGateScreen(
    currentLicenseKey: String,
    isExpired: Boolean,
    isUnbound: Boolean,
    onUpdateSettings: ((AppSettings) -> AppSettings) -> Unit
) {
    val context = LocalContext.current
    // Keyed on currentLicenseKey, so the field resets to the stored key whenever that key changes.
    val keyInput = remember(currentLicenseKey) { mutableStateOf(currentLicenseKey) }
    val error = remember { mutableStateOf("") }
    // Order matters, because unbound wins over expired. When expired, the stored key is verified
    // again to tell a real expiry from other inactive states, e.g. a key that still verifies as an
    // active subscription gets the suspended message.
    val reason = when {
        isUnbound -> "This license is not bound to this device. Enter your license key to bind it here."
        isExpired && LicenseManager.verifyLicenseKey(currentLicenseKey).status == LicenseStatus.EXPIRED ->
            "Your license has expired. Renew it or enter a new license key."
        isExpired -> "Your license is suspended or cancelled. Contact support or enter a new license key."
        else -> "Enter your license key to activate ${AppBranding.appName}."
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.VpnKey, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.height(12.dp))
        Text(AppBranding.appName, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(reason, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(16.dp))
        // Editing the key clears any earlier error.
        OutlinedTextField(
            value = keyInput.value,
            onValueChange = { keyInput.value = it; error.value = "" },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("License key") },
            singleLine = true
        )
        Spacer(Modifier.height(12.dp))
        // The key is trimmed before it is checked and saved, so stray spaces around a pasted key
        // do not make it fail.
        Button(onClick = {
            val key = keyInput.value.trim()
            val verified = LicenseManager.verifyLicenseKey(key)
            when (verified.status) {
                // Both active kinds save the key with status ACTIVE as a transform of the current
                // settings, leaving every other setting as it is.
                LicenseStatus.ACTIVE_LIFETIME, LicenseStatus.ACTIVE_SUBSCRIPTION ->
                    onUpdateSettings { it.copy(licenseKey = key, subscriptionStatus = "ACTIVE") }
                // Only an expired key gets its own message, and every other status falls to the
                // invalid message.
                LicenseStatus.EXPIRED -> error.value = "⚠️ License Expired."
                else -> error.value = "❌ Invalid License Key checksum or format."
            }
        }, modifier = Modifier.fillMaxWidth()) {
            Text("Activate")
        }
        // An empty error means there is none, so the spacer and text appear only after a failed
        // attempt.
        if (error.value.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(error.value, color = MaterialTheme.colorScheme.error)
        }
        Spacer(Modifier.height(24.dp))
        // Shown in every state of the gate, taken from LicenseManager.getDeviceId for this
        // context.
        Text(
            "Device ID: ${LicenseManager.getDeviceId(context)}",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
