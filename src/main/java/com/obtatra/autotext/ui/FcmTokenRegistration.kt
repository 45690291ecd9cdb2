/*
 * Stores a new push token, then reloads settings and registers the token remotely only if a
 * non-blank license key is saved.
 */
package com.obtatra.autotext.ui

import com.obtatra.autotext.data.SettingsRepository
import com.obtatra.autotext.remote.FCMWebhookService

suspend fun registerFcmToken(
    settingsRepo: SettingsRepository,
    token: String,
    activity: MainActivity
) {
    settingsRepo.saveFcmToken(token)
    val settings = settingsRepo.getSettings()
    if (settings.licenseKey.isNotBlank()) {
        FCMWebhookService.registerDeviceToken(
            activity, token, settings.licenseKey
        )
    }
}
