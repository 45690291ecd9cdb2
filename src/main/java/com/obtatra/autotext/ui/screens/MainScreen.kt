/*
 * Hosts the app's top-level screen: a scaffold with a status, notification, settings and profile
 * top bar, a five-tab bottom bar, and a body that swaps tab content. Before the scaffold it runs
 * three effects: a startup update check, a remote config fetch for the current license key, and a
 * permission-onboarding decision. It then layers the onboarding, update, profile, global settings
 * and notifications dialogs, each shown by a remembered flag. App data arrives as parameters and
 * every change leaves through callbacks, so only UI flags, the pending update and the download
 * progress live here. A pending mandatory update hides the onboarding dialog, and only keys
 * matched as developer keys can dismiss such an update.
 */
package com.obtatra.autotext.ui.screens

import android.Manifest
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.VoiceChat
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.SettingsRepository
import com.obtatra.autotext.data.fetchAndApplyRemoteConfig
import com.obtatra.autotext.data.db.AppNotificationEvent
import com.obtatra.autotext.data.db.CallLogEvent
import com.obtatra.autotext.data.db.VoiceCallEvent
import com.obtatra.autotext.data.license.DeveloperLicenseRecord
import com.obtatra.autotext.data.license.LicenseManager
import com.obtatra.autotext.data.license.LicenseStatus
import com.obtatra.autotext.remote.RemoteUpdateManager
import com.obtatra.autotext.remote.UpdateCheckResult
import com.obtatra.autotext.remote.UpdateInfo
import com.obtatra.autotext.util.AppBranding
import kotlinx.coroutines.launch

/**
 * Renders from the passed lists and settings and never edits them itself; each change is handed
 * back through a callback. The voice call and notification parameters default to empty lists and
 * no-op callbacks, so callers without those features can omit them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(
    settings: AppSettings,
    onSettingsChanged: (AppSettings) -> Unit,
    logs: List<CallLogEvent>,
    onClearLogs: () -> Unit,
    devRecords: List<DeveloperLicenseRecord>,
    onAddDevRecord: (customerName: String, key: String) -> Unit,
    onToggleDevRevoke: (key: String) -> Unit,
    missingPermissions: List<String>,
    onRequestPermissions: () -> Unit,
    onPermissionsResult: (List<String>) -> Unit = {},
    voiceCalls: List<VoiceCallEvent> = emptyList(),
    onMarkVoiceCallRead: (Long) -> Unit = {},
    onClearVoiceCalls: () -> Unit = {},
    notifications: List<AppNotificationEvent> = emptyList(),
    onClearNotifications: () -> Unit = {},
    onMarkAllNotificationsRead: () -> Unit = {},
    onNotificationRead: (Long) -> Unit = {},
    /** Whether the notifications panel starts open. */
    initialNotificationsPanelOpen: Boolean = false
) {
    // Index read by the tab `when` near the end, valid from 0 to 4. Because it is held by
    // `remember` rather than `rememberSaveable`, it survives recomposition but resets to the
    // dashboard when the composable is recreated.
    var selectedTab by remember { mutableIntStateOf(0) }
    val showOnboardingDialog = remember { mutableStateOf(false) }
    val wasDismissedThisSession = remember { mutableStateOf(false) }
    // Seeded once from initialNotificationsPanelOpen; later changes to that parameter do not
    // reopen or close the panel.
    val showNotificationsPanel = remember { mutableStateOf(initialNotificationsPanelOpen) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Created once per entry into composition with the current context, then reused by both the
    // startup check and the install button.
    val remoteUpdateManager = remember { RemoteUpdateManager(context) }
    // A non-null value keeps the update dialog on screen. Only the startup check sets it, and only
    // the dismiss paths or a successful optional install clear it.
    val availableUpdate = remember { mutableStateOf<UpdateInfo?>(null) }
    val isDownloading = remember { mutableStateOf(false) }
    // Holds a percentage that the progress bar turns into a fraction, so 45 draws as 0.45 of the
    // bar.
    val downloadProgress = remember { mutableIntStateOf(0) }
    val showProfileDialog = remember { mutableStateOf(false) }
    val showGlobalSettingsDialog = remember { mutableStateOf(false) }
    // Used only by the remote config effect, which passes it the license key.
    val settingsRepository = remember { SettingsRepository(context) }

    // ── Silent update check on startup ────────────────────────
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once when the screen enters composition. It reads settings
        // at that moment, and a later change to remoteUpdateUrl does not start a new check.
        try {
            // Use remote URL from settings if configured, otherwise use the default endpoint
            val checkUrl = if (settings.remoteUpdateUrl.isBlank()) {
                "https://app-updates.example/version.json"
            } else {
                settings.remoteUpdateUrl
            }
            // Only an Available result changes state; any other result, and any thrown exception,
            // leaves availableUpdate null and the user sees nothing.
            val result = remoteUpdateManager.checkForUpdatesDetailed(checkUrl, manual = false)
            if (result is UpdateCheckResult.Available) {
                availableUpdate.value = result.updateInfo
            }
        } catch (e: Exception) {
            // Silent failure on startup checks
        }
    }

    // ── Fetch and apply remote config for the current license key ──────────────
    LaunchedEffect(settings.licenseKey) {
        // Keyed on the license key, so a new key cancels any fetch still in progress and starts
        // another. A blank key skips the fetch entirely.
        try {
            if (settings.licenseKey.isNotBlank()) {
                settingsRepository.fetchAndApplyRemoteConfig(settings.licenseKey)
            }
        } catch (e: Exception) {
            // Silent failure
        }
    }

    // ── Show the popup on first launch, or whenever critical perms are missing.
    val hasCriticalMissing = remember(missingPermissions) {
        // Recomputed only when the missingPermissions list changes. Only SEND_SMS, READ_CALL_LOG
        // and RECEIVE_SMS count as critical: a list holding just some other permission yields
        // false, while one containing READ_CALL_LOG yields true.
        missingPermissions.any {
            it == Manifest.permission.SEND_SMS ||
            it == Manifest.permission.READ_CALL_LOG ||
            it == Manifest.permission.RECEIVE_SMS
        }
    }

    // Reruns when the permission list or the onboarding flag changes. An empty list closes the
    // dialog. A non-empty list opens it on first launch or while a critical permission is absent.
    // After onboarding, with only optional permissions missing, the dialog is left as it was.
    LaunchedEffect(missingPermissions, settings.permissionsOnboardingCompleted) {
        if (missingPermissions.isEmpty()) {
            // All permissions granted — close any open dialog.
            showOnboardingDialog.value = false
        } else if (!settings.permissionsOnboardingCompleted || hasCriticalMissing) {
            // Show on the very first launch, OR whenever a critical permission (SMS / call log)
            // is still absent.
            showOnboardingDialog.value = true
        }
        // If permissionsOnboardingCompleted == true and only non-critical (optional) permissions
        // are still missing, we leave showOnboardingDialog unchanged.
    }

    // `!= true` treats a null update as not mandatory. While a mandatory update is pending the
    // onboarding flag stays set, so the dialog reappears once the update dialog is cleared.
    if (showOnboardingDialog.value && availableUpdate.value?.mandatory != true) {
        if (missingPermissions.isNotEmpty()) {
            // This dialog is given onPermissionsResult as its request callback, whereas the banner
            // further down calls onRequestPermissions.
            PermissionOnboardingDialog(
                missingPermissions = missingPermissions,
                onRequestPermissions = onPermissionsResult,
                onDismiss = {
                    showOnboardingDialog.value = false
                    // Mark onboarding complete for non-critical permissions so we don't nag again.
                    if (!hasCriticalMissing) {
                        // The completion flag is only stored when no critical permission is
                        // missing. With the flag stored and only optional permissions missing, the
                        // effect above no longer reopens the dialog; with a critical gap, it
                        // reopens on its next run.
                        onSettingsChanged(settings.copy(permissionsOnboardingCompleted = true))
                    }
                }
            )
        }
    }

    // Developer / demo / master keys may dismiss even mandatory updates.
    val isDeveloperKey = remember(settings.licenseKey) {
        // Matching is by substring, and for three of the tests it ignores case, so a key such as
        // "abc-demo-1" counts. The MCAS-DEV prefix test is already covered by the case-insensitive
        // DEV check.
        settings.licenseKey.contains("DEV", ignoreCase = true) ||
        settings.licenseKey.startsWith("MCAS-DEV") ||
        settings.licenseKey.contains("DEMO", ignoreCase = true) ||
        settings.licenseKey.contains("MASTER", ignoreCase = true)
    }
    
    if (availableUpdate.value != null) {
        // Copied into a local value so that the dialog lambdas and the install coroutine all work
        // on the same update object.
        val updateInfo = availableUpdate.value!!
        // Back presses and taps outside the dialog clear the update only when it is optional or
        // the key is a developer key; otherwise the dialog stays.
        AlertDialog(
            onDismissRequest = {
                if (!updateInfo.mandatory || isDeveloperKey) {
                    availableUpdate.value = null
                }
            },
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Default.SystemUpdate,
                        contentDescription = null,
                        tint = if (updateInfo.mandatory) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary
                    )
                    Spacer(Modifier.width(8.dp))
                    // The title wording and the icon tint both switch on the mandatory flag.
                    Text(
                        text = if (updateInfo.mandatory) "🚨 Required Update (v${updateInfo.versionName})" else "App Update Available (v${updateInfo.versionName})",
                        fontWeight = FontWeight.Bold
                    )
                }
            },
            text = {
                Column {
                    if (updateInfo.mandatory) {
                        Surface(
                            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                            shape = MaterialTheme.shapes.small,
                            color = MaterialTheme.colorScheme.errorContainer
                        ) {
                            Text(
                                text = "CRITICAL UPDATE: This version requires mandatory security patches and cannot be bypassed or canceled.",
                                modifier = Modifier.padding(8.dp),
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onErrorContainer,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                    // A null releaseNotes falls back to a generic message that includes the
                    // branded app name.
                    Text(
                        text = updateInfo.releaseNotes ?: "A new performance and feature update is ready for ${AppBranding.appName}.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = "Source: ${updateInfo.apkUrl}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                    // The progress bar and percentage text appear only while a download is
                    // running, and they read the same counter the confirm button label uses.
                    if (isDownloading.value) {
                        Spacer(Modifier.height(16.dp))
                        LinearProgressIndicator(
                            progress = { downloadProgress.intValue / 100f },
                            modifier = Modifier.fillMaxWidth()
                        )
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = "Downloading APK: ${downloadProgress.intValue}%",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        isDownloading.value = true
                        scope.launch {
                            try {
                                // isDownloading is set before the coroutine starts, so the button
                                // disables and the dismiss button hides right away. The finally
                                // block clears the flag even if this call throws or the scope is
                                // cancelled, which turns the button back on for a retry.
                                val success = remoteUpdateManager.downloadAndInstallApk(
                                    context = context,
                                    updateInfo = updateInfo,
                                    onProgress = { p -> downloadProgress.intValue = p }
                                )
                                // A false result leaves the dialog open for another attempt. A
                                // mandatory update keeps the dialog open even after a successful
                                // install.
                                if (success) {
                                    // Dismiss dialog ONLY if update is optional
                                    if (!updateInfo.mandatory) {
                                        availableUpdate.value = null
                                    }
                                }
                            } finally {
                                isDownloading.value = false
                            }
                        }
                    },
                    enabled = !isDownloading.value,
                    colors = if (updateInfo.mandatory) ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error) else ButtonDefaults.buttonColors()
                ) {
                    // Shows the live percentage while downloading; otherwise the label depends on
                    // whether the update is mandatory.
                    Text(if (isDownloading.value) "Downloading ${downloadProgress.intValue}%" else if (updateInfo.mandatory) "Install Mandatory Update" else "Download & Install")
                }
            },
            dismissButton = {
                if (!isDownloading.value) {
                    if (isDeveloperKey) {
                        // Developer keys get a bypass button even for mandatory updates. Other
                        // keys see "Later" only for optional updates, so a mandatory update offers
                        // them no way out but installing. No dismiss button is shown during a
                        // download.
                        TextButton(onClick = { availableUpdate.value = null }) {
                            Text("🔑 Developer Bypass", color = MaterialTheme.colorScheme.tertiary, fontWeight = FontWeight.Bold)
                        }
                    } else if (!updateInfo.mandatory) {
                        TextButton(onClick = { availableUpdate.value = null }) {
                            Text("Later")
                        }
                    }
                }
            }
        )
    }

    // ── Account and settings dialogs ───────────────────────────
    if (showProfileDialog.value) {
        // Shares onSettingsChanged with the screen, so changes made in the profile dialog reach
        // the same settings the tabs display.
        CustomerAccountPortalDialog(
            settings = settings,
            onSettingsChanged = onSettingsChanged,
            onDismiss = { showProfileDialog.value = false }
        )
    }

    if (showGlobalSettingsDialog.value) {
        GlobalSettingsDialog(
            settings = settings,
            onSettingsChanged = onSettingsChanged,
            onDismiss = { showGlobalSettingsDialog.value = false }
        )
    }

    // ── Notifications panel ──
    if (showNotificationsPanel.value) {
        // The panel receives the full notification list, while the bell badge counts only entries
        // for this package or with a blank applicationId.
        NotificationsPanelDialog(
            notifications = notifications,
            onDismiss = { showNotificationsPanel.value = false },
            onClearAll = onClearNotifications,
            onMarkAllRead = onMarkAllNotificationsRead,
            onMarkRead = onNotificationRead
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { ProfileHeader(showProfileDialog, settings) },
                actions = {
                    // ── Real-time License/Status Icon ─────────────
                    val isDeviceTotallySecured = com.obtatra.autotext.security.SecurityGuard.isDeviceTotallySecured()
                    val licenseStatus = when { settings.licenseKey.isBlank() -> "unregistered"; LicenseManager.verifyLicenseKey(settings.licenseKey).status == LicenseStatus.EXPIRED -> "expired"; settings.subscriptionStatus.equals("ACTIVE", true) -> "active"; else -> "inactive" }
                    
                    if (!isDeviceTotallySecured || licenseStatus == "inactive" || licenseStatus == "expired") {
                        // The license status is worked out on every recomposition of the actions,
                        // and the first match wins: a blank key is unregistered, an EXPIRED
                        // verification is expired, an "active" subscription in any case is active,
                        // and anything else is inactive. A failed device check, or an inactive or
                        // expired status, shows the error icon. An unregistered status shows the
                        // info icon, and an active license on a passing device shows neither.
                        IconButton(onClick = { showProfileDialog.value = true }) {
                            Icon(Icons.Default.ErrorOutline, contentDescription = "Hacks / Rooted / Charged", tint = MaterialTheme.colorScheme.error)
                        }
                    } else if (licenseStatus == "unregistered" || licenseStatus.isBlank()) {
                        IconButton(onClick = { showProfileDialog.value = true }) {
                            Icon(Icons.Default.Info, contentDescription = "Unregistered", tint = MaterialTheme.colorScheme.outline)
                        }
                    }
                    
                    // ── Notifications Bell Icon ──
                    // Filter to only notifications for this app's package
                    val thisAppId = context.packageName
                    val thisAppNotifications = notifications.filter { notif ->
                        notif.applicationId.isBlank() || notif.applicationId == thisAppId
                    }
                    val unreadCount = thisAppNotifications.count { !it.isRead }
                    BadgedBox(
                        modifier = Modifier.padding(end = 4.dp),
                        badge = {
                            if (unreadCount > 0) {
                                // A blank applicationId counts as this app. With 3 unread entries
                                // for this package and 2 unread for another, the badge shows 3,
                                // and it disappears at 0.
                                Badge { Text(unreadCount.toString()) }
                            }
                        }
                    ) {
                        IconButton(onClick = { showNotificationsPanel.value = true }) {
                            Icon(Icons.Default.Notifications, "Notifications")
                        }
                    }
                    
                    IconButton(onClick = { showGlobalSettingsDialog.value = true }) {
                        Icon(Icons.Default.Settings, "Global settings")
                    }

                    // ── Profile Button ──
                    IconButton(onClick = { showProfileDialog.value = true }) {
                        Icon(Icons.Default.Person, "Profile")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface
                )
            )
        },
        bottomBar = {
            NavigationBar {
                // Counts only voice calls that are both unread and priority, so an unread call
                // that is not priority adds nothing to the Voice AI badge.
                val priorityUnread = voiceCalls.count { !it.isRead && it.isPriority }
                // Each item's position matches its index in the tab `when` below, so reordering
                // items means renumbering both places.
                NavigationBarItem(selected = selectedTab == 0, onClick = { selectedTab = 0 }, icon = { Icon(Icons.Default.Dashboard, "Dashboard") }, label = { Text("Dashboard") })
                NavigationBarItem(selected = selectedTab == 1, onClick = { selectedTab = 1 }, icon = { Icon(Icons.Default.Sms, "Auto Text") }, label = { Text("Auto Text") })
                NavigationBarItem(selected = selectedTab == 2, onClick = { selectedTab = 2 }, icon = {
                    BadgedBox(badge = {
                        if (priorityUnread > 0) Badge { Text(priorityUnread.toString()) }
                    }) { Icon(Icons.Default.VoiceChat, "Voice AI Hub") }
                }, label = { Text("Voice AI") })
                NavigationBarItem(selected = selectedTab == 3, onClick = { selectedTab = 3 }, icon = { Icon(Icons.Default.Analytics, "Activity Logs") }, label = { Text("Call Logs") })
                NavigationBarItem(selected = selectedTab == 4, onClick = { selectedTab = 4 }, icon = { Icon(Icons.Default.Settings, "Settings") }, label = { Text("Settings") })
            }
        },
        content = { innerPadding ->
            Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                // Permissions warning banner
                if (missingPermissions.isNotEmpty()) {
                    // The banner shows whenever any permission, critical or not, is missing, and
                    // it stays even after onboarding is marked complete.
                    Surface(
                        modifier = Modifier.fillMaxWidth().clickable { onRequestPermissions() },
                        color = MaterialTheme.colorScheme.errorContainer
                    ) {
                        Row(
                            modifier = Modifier.padding(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Default.Error, "Warning", tint = MaterialTheme.colorScheme.onErrorContainer)
                            Spacer(Modifier.width(8.dp))
                            Text(
                                "Tap here to grant missing permissions",
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onErrorContainer,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }

                // Only the tab taps and the dashboard's callback change selectedTab, so it never
                // leaves 0..4. A value outside that range would render just the banner.
                when (selectedTab) {
                    // The trailing lambda lets the dashboard switch tabs by index, using the same
                    // numbering as the bottom bar.
                    0 -> DashboardScreen(settings, onSettingsChanged, logs) { selectedTab = it }
                    1 -> AutoSmsScreen(settings, onSettingsChanged)
                    2 -> VoiceHubScreen(
                        settings = settings,
                        onSettingsChanged = onSettingsChanged,
                        voiceCalls = voiceCalls,
                        onMarkRead = onMarkVoiceCallRead,
                        onClearAll = onClearVoiceCalls
                    )
                    3 -> ActivityLogScreen(logs, onClearLogs)
                    // Settings receives both the permission request callback and the developer
                    // license record callbacks, which no other tab receives.
                    4 -> SettingsScreen(settings, onSettingsChanged, missingPermissions, onRequestPermissions, onClearLogs, devRecords, onAddDevRecord, onToggleDevRevoke)
                }
            }
        }
    )
}
