package com.obtatra.autotext.ui

import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.SettingsRepository
import com.obtatra.autotext.remote.FCMWebhookService

/**
 * Settings are saved before token registration, so a failed registration still leaves the new
 * settings stored.
 */
suspend fun saveSettings(settingsRepo: SettingsRepository, updatedSettings: AppSettings, oldKey: String, activity: MainActivity) {
    settingsRepo.updateSettings(updatedSettings)
    // Registers only when the key changed to a non-blank one and a device token exists.
    if (updatedSettings.licenseKey.isNotBlank() && updatedSettings.licenseKey != oldKey && updatedSettings.fcmDeviceToken.isNotBlank()) {
        FCMWebhookService.registerDeviceToken(activity, updatedSettings.fcmDeviceToken, updatedSettings.licenseKey)
    }
}
