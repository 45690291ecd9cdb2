package com.obtatra.autotext.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Stores [newSecret] as the webhook API secret; the edit block used by
 * [SettingsRepository.getSettings].
 */
internal fun MutablePreferences.applyWebhookSecretEdit(newSecret: String) {
    // Overwrites any existing secret without checking for an empty value.
    this[SettingsRepository.WEBHOOK_API_SECRET] = newSecret
}
