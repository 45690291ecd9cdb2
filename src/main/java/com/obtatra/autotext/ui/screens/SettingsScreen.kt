/*
 * Draws the settings tab as one LazyColumn of cards and treats settings as immutable. Every
 * control builds a changed copy of the given AppSettings and hands it to onSettingsChanged, so
 * nothing shown here changes until the caller supplies the new settings. Short-lived UI state
 * stays in remembered state inside SettingsScreen: the sync and download flags, download progress,
 * a found update and the ledger inputs. Network work runs in coroutines from the screen's
 * remembered scope. The licence ledger lists devRecords, and each record's actions go back out
 * through callbacks. SettingsCard and SettingSwitch give every card and toggle the same layout.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.license.DeveloperLicenseRecord
import com.obtatra.autotext.data.license.LicenseManager
import com.obtatra.autotext.data.license.LicenseStatus
import com.obtatra.autotext.remote.RemoteUpdateManager
import com.obtatra.autotext.remote.UpdateCheckResult
import com.obtatra.autotext.remote.UpdateInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each preset's defaultUrl doubles as its identity. A preset counts as selected only when its
 * defaultUrl exactly equals the stored webhook URL, so hand-editing the URL deselects every
 * preset. Custom counts as selected only while the field is empty.
 */
private val platformPresets = listOf(
    PlatformPreset("n8n", "n8n", "Self-hosted workflow webhook", Color(0xFFEA4B71), "https://your-n8n-host/webhook/autotext"),
    PlatformPreset("zapier", "Zapier", "Catch Hook trigger", Color(0xFFFF4F00), "https://hooks.zapier.com/hooks/catch/"),
    PlatformPreset("custom", "Custom", "Any URL that accepts a JSON POST", Color(0xFF94A3B8), ""),
)

/**
 * Tab 4: sending, permissions, automations (webhooks, remote access, API secret), cloud config and
 * the developer licence ledger. Fields the agency's remote config writes are disabled while
 * [AppSettings.lockHandsetSettings] is set.
 */
@Composable
fun SettingsScreen(
    settings: AppSettings,
    onSettingsChanged: (AppSettings) -> Unit,
    missingPermissions: List<String>,
    onRequestPermissions: () -> Unit,
    onClearLogs: () -> Unit,
    devRecords: List<DeveloperLicenseRecord>,
    onAddDevRecord: (customerName: String, key: String) -> Unit,
    onToggleDevRevoke: (key: String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val clipboardManager = LocalClipboardManager.current
    // While true, the cloud sync button is disabled. The same state object is passed into
    // syncSettingsFromCloud.
    val isSyncingRemote = remember { mutableStateOf(false) }
    val showCurlSnippet = remember { mutableStateOf(false) }
    val customerNameInput = remember { mutableStateOf("") }
    // The ledger inputs stay local, so typing never writes settings. Both are cleared after each
    // add.
    val licenseKeyInput = remember { mutableStateOf("") }
    // Read on each composition. When a new settings object arrives with the lock changed, the
    // screen recomposes and the locked controls switch between enabled and disabled.
    val locked = settings.lockHandsetSettings
    // The manual update check of the remote update URL, and the update it finds.
    val updateManager = remember { RemoteUpdateManager(context) }
    // Null means no update has been found. The update block below is composed only while this
    // holds a value.
    val availableUpdate = remember { mutableStateOf<UpdateInfo?>(null) }
    val isDownloadingApk = remember { mutableStateOf(false) }
    val downloadProgress = remember { mutableIntStateOf(0) }
    // The Pro flag follows the stored Voice Pro subscription.
    val liveIsPro = remember { mutableStateOf(settings.voiceSubscriptionActive) }
    // The effect is keyed on the stored flag. Each change restarts the refresh with the new value
    // and cancels any run still in progress.
    LaunchedEffect(settings.voiceSubscriptionActive) { AutomationsScreenRefreshLicense(settings.voiceSubscriptionActive, liveIsPro) }
    val isPro = liveIsPro.value
    // Shared by every ledger row's Copy key button; the toast is the only confirmation the user
    // sees.
    val onCopyKey: (String) -> Unit = { key ->
        clipboardManager.setText(AnnotatedString(key))
        Toast.makeText(context, "Key copied", Toast.LENGTH_SHORT).show()
    }
    // Stored only when LicenseManager verifies the key, as in the account portal's key card.
    val onActivateOnDevice: (String) -> Unit = { key ->
        val status = LicenseManager.verifyLicenseKey(key).status
        if (status == LicenseStatus.ACTIVE_LIFETIME || status == LicenseStatus.ACTIVE_SUBSCRIPTION) {
            // copy keeps every other field and swaps in the key. The screen reflects it only after
            // the caller passes the new settings back.
            onSettingsChanged(settings.copy(licenseKey = key))
            Toast.makeText(context, "✅ License activated on this device", Toast.LENGTH_SHORT).show()
        } else {
            // Any status other than the two active ones lands here, and the stored key is left
            // unchanged.
            Toast.makeText(context, "❌ Invalid License Key checksum or format.", Toast.LENGTH_LONG).show()
        }
    }
    // Each item below is one card. spacedBy puts 12 dp between cards, and contentPadding keeps
    // them off the screen edges.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            SettingsCard {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // While locked, the header names who manages the settings instead of the plain
                    // title.
                    Text(
                        if (locked) "🔒 Managed by ${settings.remoteConfigManagedBy}" else "Cloud config",
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    )
                    // A tap launches syncSettingsFromCloud on the main dispatcher with the current
                    // settings snapshot. The button stays disabled for as long as isSyncingRemote
                    // is true.
                    TextButton(
                        onClick = { scope.launch(Dispatchers.Main) { syncSettingsFromCloud(context, settings, isSyncingRemote) } },
                        enabled = !isSyncingRemote.value
                    ) { SyncButtonLabel(isSyncingRemote) }
                }
            }
        }
        item {
            SettingsCard {
                Text("Permissions", fontWeight = FontWeight.Bold)
                // An empty list shows one success line and no button. Otherwise each permission is
                // listed by the part of its name after the last dot, followed by the grant button.
                if (missingPermissions.isEmpty()) Text("✅ All permissions granted")
                missingPermissions.forEach { Text("❌ ${it.substringAfterLast('.')}") }
                if (missingPermissions.isNotEmpty()) Button(onClick = onRequestPermissions) { Text("Grant permissions") }
            }
        }
        item {
            SettingsCard {
                Text("Sending", fontWeight = FontWeight.Bold)
                Text("SIM for replies", style = MaterialTheme.typography.labelLarge)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Slot -1 stands for the default SIM, and 0 and 1 for the first and second
                    // slot. The button whose slot equals preferredSimSlot gets the selected label.
                    listOf(-1 to "Default", 0 to "SIM 1", 1 to "SIM 2").forEach { (slot, label) ->
                        OutlinedButton(onClick = { onSettingsChanged(settings.copy(preferredSimSlot = slot)) }) {
                            // OutlinedButtonLabel returns content that takes the button's
                            // RowScope, and it is invoked here with that scope.
                            OutlinedButtonLabel(label, settings.preferredSimSlot == slot)(this)
                        }
                    }
                }
                // enabled = !locked greys the switch out while handset settings are locked.
                SettingSwitch("Mute native auto-reply", settings.muteNativeAutoReply, !locked) { onSettingsChanged(settings.copy(muteNativeAutoReply = it)) }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Each keystroke sends a whole new settings copy through onSettingsChanged.
                    // The field shows only what the caller passes back.
                    OutlinedTextField(
                        value = settings.remoteUpdateUrl,
                        onValueChange = { onSettingsChanged(settings.copy(remoteUpdateUrl = it)) },
                        label = { Text("Remote update URL") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    TextButton(onClick = {
                        scope.launch(Dispatchers.Main) {
                            // manual = true marks this as a user-started check. The when covers
                            // all three results. Available stores the update so the block below
                            // appears; the other two results only show a toast.
                            when (val result = updateManager.checkForUpdatesDetailed(settings.remoteUpdateUrl, manual = true)) {
                                is UpdateCheckResult.Available -> availableUpdate.value = result.updateInfo
                                UpdateCheckResult.UpToDate -> Toast.makeText(context, "App is up to date", Toast.LENGTH_SHORT).show()
                                is UpdateCheckResult.Error -> Toast.makeText(context, "Update check failed: ${result.message}", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }) { Text("Check") }
                }
                // Clearing availableUpdate hides this whole block, including the install and
                // dismiss buttons.
                availableUpdate.value?.let { update ->
                    Text("Update available: v${update.versionName}", fontWeight = FontWeight.Bold)
                    // A mandatory update adds a notice on an error-coloured card.
                    if (update.mandatory) Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) { RequiredUpdateNotice(update) }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // isDownloadingApk is set before the launch, so the button disables on
                        // this same tap. downloadUpdate receives the progress, the flag and the
                        // update holder.
                        Button(onClick = {
                            isDownloadingApk.value = true
                            scope.launch(Dispatchers.Main) { downloadUpdate(updateManager, update, context, downloadProgress, isDownloadingApk, availableUpdate) }
                        }, enabled = !isDownloadingApk.value) { InstallButtonLabel(update, isDownloadingApk, downloadProgress) }
                        UpdateDismissButton(update, isDownloadingApk, availableUpdate)
                    }
                }
                // Calls onClearLogs at once, with no confirmation step.
                OutlinedButton(onClick = onClearLogs) { Text("Clear call logs") }
            }
        }
        // Both helpers return content invoked with this item's scope, and both receive isPro and
        // the current settings.
        item { AutomationsScreenItemContent(isPro, settings, onSettingsChanged, context)(this) }
        item { CurlSnippetCard(isPro, settings, onSettingsChanged, context, clipboardManager, showCurlSnippet)(this) }
        item {
            SettingsCard {
                Text("Developer licence ledger", fontWeight = FontWeight.Bold)
                // Arguments are positional: value first, then onValueChange.
                OutlinedTextField(customerNameInput.value, { customerNameInput.value = it }, label = { Text("Customer name") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(licenseKeyInput.value, { licenseKeyInput.value = it }, label = { Text("Licence key") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                // Both inputs are trimmed before the callback and cleared after it. The button is
                // enabled only for a non-blank key that no record already holds, compared after
                // trimming. For example, typing " K1 " while K1 is in the ledger leaves the button
                // disabled. The customer name may be empty.
                Button(
                    onClick = {
                        onAddDevRecord(customerNameInput.value.trim(), licenseKeyInput.value.trim())
                        customerNameInput.value = ""
                        licenseKeyInput.value = ""
                    },
                    enabled = licenseKeyInput.value.isNotBlank() && devRecords.none { it.licenseKey == licenseKeyInput.value.trim() }
                ) { Text("Add to ledger") }
            }
        }
        // Items are built by index over devRecords. The key and content type come from helpers
        // built from the same list, and each index is passed to LicenseItemContent together with
        // the three callbacks.
        items(
            devRecords.size,
            key = LicenseItemsKey({ it.licenseKey }, devRecords),
            contentType = LicenseItemsContentType(LicenseItemsNullKey, devRecords)
        ) { i -> LicenseItemContent(devRecords, onToggleDevRevoke, onCopyKey, onActivateOnDevice)(this, i) }
    }
}

/** One issued key: key, status, and the revoke/reactivate, copy and activate-on-device actions. */
@Composable
internal fun LicenseRecordCard(record: DeveloperLicenseRecord, onToggleRevoke: () -> Unit, onCopyKey: () -> Unit, onActivateOnDevice: () -> Unit) {
    SettingsCard {
        Text(record.customerName, fontWeight = FontWeight.Bold)
        Row(verticalAlignment = Alignment.CenterVertically) {
            LicenseKeyText(record)()
            LicenseStatusText(record)()
        }
        Row {
            // One button both revokes and reactivates. The label comes from
            // LicenseRevokeButtonLabel, and the action is left to onToggleRevoke.
            OutlinedButton(onClick = onToggleRevoke) { with(LicenseRevokeButtonLabel(record)) { invoke() } }
            TextButton(onClick = onCopyKey) { Text("Copy key") }
            TextButton(onClick = onActivateOnDevice) { Text("Activate on device") }
        }
    }
}

/** Outbound webhooks: the switch, the events sent and the target URL with its platform presets. */
@Composable
internal fun ColumnScope.AutomationsScreenCardContent(isPro: Boolean, settings: AppSettings, onSettingsChanged: (AppSettings) -> Unit, context: Context) {
    // Only the master webhook switch, the preset buttons and the URL field follow the lock. The
    // five event switches pass no enabled value, so they keep SettingSwitch's default.
    val locked = settings.lockHandsetSettings
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(if (isPro) "Automations • PRO" else "Automations", fontWeight = FontWeight.Bold)
        SettingSwitch("Outbound webhooks", settings.outboundWebhookEnabled, !locked) { onSettingsChanged(settings.copy(outboundWebhookEnabled = it)) }
        SettingSwitch("Missed call", settings.webhookSubMissedCall) { onSettingsChanged(settings.copy(webhookSubMissedCall = it)) }
        SettingSwitch("SMS sent", settings.webhookSubSmsSent) { onSettingsChanged(settings.copy(webhookSubSmsSent = it)) }
        SettingSwitch("SMS received", settings.webhookSubSmsReceived) { onSettingsChanged(settings.copy(webhookSubSmsReceived = it)) }
        SettingSwitch("Call completed", settings.webhookSubCallCompleted) { onSettingsChanged(settings.copy(webhookSubCallCompleted = it)) }
        SettingSwitch("Voicemail", settings.webhookSubVoicemail) { onSettingsChanged(settings.copy(webhookSubVoicemail = it)) }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // A preset click writes its defaultUrl into the stored URL, which is how the selection
            // is kept. The button text takes the preset's colour.
            platformPresets.forEach { preset ->
                OutlinedButton(
                    onClick = { onSettingsChanged(settings.copy(selectedOutboundWebhookUrl = preset.defaultUrl)) },
                    enabled = !locked,
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = preset.iconColor)
                ) { OutlinedButtonLabel(preset.name, settings.selectedOutboundWebhookUrl == preset.defaultUrl)(this) }
            }
        }
        // A hand-edited URL matches no preset, so no subtitle is shown.
        platformPresets.firstOrNull { it.defaultUrl == settings.selectedOutboundWebhookUrl }?.let { Text(it.subtitle, style = MaterialTheme.typography.bodySmall) }
        OutlinedTextField(
            value = settings.selectedOutboundWebhookUrl,
            onValueChange = { onSettingsChanged(settings.copy(selectedOutboundWebhookUrl = it)) },
            label = { Text("Webhook URL") },
            enabled = !locked,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
private fun SettingsCard(content: @Composable ColumnScope.() -> Unit) {
    // Every card here has 16 dp corners and padding, with 8 dp between children. Content runs in
    // the Column's scope, so callers can use weight and alignment.
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}

/**
 * enabled defaults to true, so a caller that omits it stays editable while locked. The label takes
 * the spare width and pushes the Switch to the end. The Switch keeps no state of its own: checked
 * changes only when the caller passes a new value.
 */
@Composable
internal fun SettingSwitch(label: String, checked: Boolean, enabled: Boolean = true, onCheckedChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
    }
}
