/*
 * Builds the activity's Compose UI and chooses between a license gate and the main screen.
 * Settings, call logs, voice calls, developer license records and notifications are collected from
 * flows as Compose state, so each new emission triggers recomposition and the gate check runs
 * again. The gate is shown while the license key is blank, expired, suspended, cancelled or
 * unbound. Otherwise the main screen gets a set of remembered callbacks. Each callback either
 * launches a coroutine on the activity's lifecycleScope to run a data helper, or starts the
 * activity's permission launcher.
 */
package com.obtatra.autotext.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.obtatra.autotext.App
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.SettingsRepository
import com.obtatra.autotext.data.db.CallLogDao
import com.obtatra.autotext.data.db.VoiceCallDao
import com.obtatra.autotext.data.license.DeveloperLicenseRegistry
import com.obtatra.autotext.data.license.LicenseManager
import com.obtatra.autotext.data.license.LicenseStatus
import com.obtatra.autotext.ui.screens.LicenseGateScreen
import com.obtatra.autotext.ui.screens.MainScreen
import com.obtatra.autotext.ui.theme.MissedCallAutoTextTheme
import kotlinx.coroutines.launch

/**
 * Holds the activity and data sources needed to build the UI. The activity supplies the coroutine
 * scope, the launch intent, the permission launcher and the deep-link license key.
 */
class MainActivityContent(
    private val activity: MainActivity,
    private val app: App,
    private val settingsRepo: SettingsRepository,
    private val dao: CallLogDao,
    private val voiceDao: VoiceCallDao,
    private val devRegistry: DeveloperLicenseRegistry
) {

    @Composable
    fun Content() {
        MissedCallAutoTextTheme {
            Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    // Each collector starts from an empty or default value until its flow first
                    // emits. The first frame therefore decides the gate from a default
                    // AppSettings().
                    val settings by settingsRepo.settingsFlow.collectAsState(AppSettings())
                    val callLogs by dao.getAllLogsFlow().collectAsState(emptyList())
                    val voiceCalls by voiceDao.getAllVoiceCallsFlow().collectAsState(emptyList())
                    val devRecords by devRegistry.recordsFlow.collectAsState(emptyList())
                    // The DAO is fetched again on every recomposition. It is also a remember key
                    // for the notification callbacks below, so a different instance would cause
                    // those callbacks to be rebuilt.
                    val notificationDao = app.database.appNotificationDao()
                    val notifications by notificationDao.getAllNotificationsFlow().collectAsState(emptyList())

                    // Keying on licenseKey makes verification run again only when the key text
                    // changes, not on every recomposition caused by other state.
                    val licInfo = remember(settings.licenseKey) { 
                        LicenseManager.verifyLicenseKey(settings.licenseKey) 
                    }
                    // The comparison ignores case, so "unbound" and "Unbound" both match.
                    val isUnbound = settings.subscriptionStatus.equals("UNBOUND", ignoreCase = true)
                    // This only applies to a non-blank key; a blank key reaches the gate through
                    // the first check below, with isExpired false. Example: key "K1" with status
                    // "Suspended" gives isExpired true even if the key itself verifies as valid.
                    // An unbound status with a non-blank key also sets isExpired.
                    val isExpired = settings.licenseKey.isNotBlank() && (
                        licInfo.status == LicenseStatus.EXPIRED || 
                        settings.subscriptionStatus.equals("SUSPENDED", ignoreCase = true) ||
                        settings.subscriptionStatus.equals("CANCELLED", ignoreCase = true) ||
                        isUnbound
                    )
                    
                    // isUnbound is checked separately because it routes an unbound subscription
                    // with a blank key to the gate as well.
                    if (settings.licenseKey.isBlank() || isExpired || isUnbound) {
                        // Show license gate; an unbound license starts with an empty key field
                        val deepLinkKey = if (isUnbound) "" else (activity.getDeepLinkLicenseKey() ?: settings.licenseKey)
                        // The gate reports changes as a modifier function instead of a finished
                        // AppSettings, and the repository applies it.
                        LicenseGateScreen(
                            currentLicenseKey = deepLinkKey,
                            isExpired = isExpired,
                            isUnbound = isUnbound,
                            onUpdateSettings = { settingsModifier ->
                                activity.lifecycleScope.launch {
                                    // Passes the settings value from this composition together
                                    // with the modifier.
                                    settingsRepo.updateSettings(settings, settingsModifier)
                                }
                            }
                        )
                    } else {
                        // Show main screen
                        val missingPermissions = activity.getMissingPermissions()
                        // A missing intent or missing extra both yield false. The extra is read
                        // again on every recomposition.
                        val fromNotifications = activity.intent?.getBooleanExtra("OPEN_NOTIFICATIONS_PANEL", false) ?: false
                        
                        // Keyed on settings so the lambda is rebuilt whenever settings change. The
                        // key passed along therefore comes from the settings shown when the user
                        // acted, not from newSettings.
                        val onSaveSettings: (AppSettings) -> Unit = remember(settings, activity, settingsRepo) {
                            { newSettings ->
                                val key = settings.licenseKey
                                activity.lifecycleScope.launch {
                                    saveSettings(settingsRepo, newSettings, key, activity)
                                }
                            }
                        }

                        // Remembering the lambda keeps the same instance across recompositions, so
                        // MainScreen is not handed a new callback every frame.
                        val onClearLogs: () -> Unit = remember(activity, dao) {
                            {
                                activity.lifecycleScope.launch {
                                    clearCallLogs(dao)
                                }
                            }
                        }

                        // The name and key are passed to the registry unchanged, inside a
                        // coroutine.
                        val onRegisterLicense: (String, String) -> Unit = remember(activity, devRegistry) {
                            { name, key ->
                                activity.lifecycleScope.launch {
                                    registerDeveloperLicense(devRegistry, name, key)
                                }
                            }
                        }

                        // Receives only the key; the helper name suggests it toggles the revoked
                        // state, but what it does is decided there.
                        val onRevokeLicense: (String) -> Unit = remember(activity, devRegistry) {
                            { key ->
                                activity.lifecycleScope.launch {
                                    toggleDeveloperLicenseRevoke(devRegistry, key)
                                }
                            }
                        }

                        val onRequestPermissions: () -> Unit = remember(activity) {
                            {
                                // Requests the full set of required permissions, whether or not
                                // some are already granted.
                                activity.permissionLauncher.launch(activity.getRequiredPermissions())
                            }
                        }

                        // Requests only the permissions named in the list, for callers that know
                        // which ones are still missing.
                        val onRequestPermissionsBatch: (List<String>) -> Unit = remember(activity) {
                            { missing ->
                                activity.permissionLauncher.launch(missing.toTypedArray())
                            }
                        }
                        
                        val onMarkVoiceCallRead: (Long) -> Unit = remember(activity, voiceDao) {
                            { id ->
                                activity.lifecycleScope.launch {
                                    // Each mark-read runs in its own coroutine, so repeated taps can
                                    // start overlapping updates.
                                    markVoiceCallAsRead(voiceDao, id)
                                }
                            }
                        }
                        
                        // Launches the clear in a coroutine so the database work stays off the
                        // composition.
                        val onClearVoiceCalls: () -> Unit = remember(activity, voiceDao) {
                            {
                                activity.lifecycleScope.launch {
                                    clearVoiceCalls(voiceDao)
                                }
                            }
                        }

                        // Uses the notificationDao fetched in this composition, so the callback
                        // clears through that instance.
                        val onClearNotifications: () -> Unit = remember(activity, notificationDao) {
                            {
                                activity.lifecycleScope.launch {
                                    clearAllNotifications(notificationDao)
                                }
                            }
                        }

                        // Marks every notification read in one helper call instead of looping over
                        // ids here.
                        val onMarkAllNotificationsRead: () -> Unit = remember(activity, notificationDao) {
                            {
                                activity.lifecycleScope.launch {
                                    markAllNotificationsRead(notificationDao)
                                }
                            }
                        }

                        // The id is passed straight to the helper; no check is made here that the
                        // notification exists.
                        val onMarkNotificationRead: (Long) -> Unit = remember(activity, notificationDao) {
                            { id ->
                                activity.lifecycleScope.launch {
                                    markNotificationAsRead(notificationDao, id)
                                }
                            }
                        }

                        // initialNotificationsPanelOpen comes from the launch intent extra, so an
                        // intent carrying OPEN_NOTIFICATIONS_PANEL set to true asks MainScreen to
                        // open that panel at first.
                        MainScreen(
                            settings = settings,
                            onSettingsChanged = onSaveSettings,
                            logs = callLogs,
                            onClearLogs = onClearLogs,
                            devRecords = devRecords,
                            onAddDevRecord = onRegisterLicense,
                            onToggleDevRevoke = onRevokeLicense,
                            missingPermissions = missingPermissions,
                            onRequestPermissions = onRequestPermissions,
                            onPermissionsResult = onRequestPermissionsBatch,
                            voiceCalls = voiceCalls,
                            onMarkVoiceCallRead = onMarkVoiceCallRead,
                            onClearVoiceCalls = onClearVoiceCalls,
                            notifications = notifications,
                            onClearNotifications = onClearNotifications,
                            onMarkAllNotificationsRead = onMarkAllNotificationsRead,
                            onNotificationRead = onMarkNotificationRead,
                            initialNotificationsPanelOpen = fromNotifications
                        )
                    }
            }
        }
    }
}
