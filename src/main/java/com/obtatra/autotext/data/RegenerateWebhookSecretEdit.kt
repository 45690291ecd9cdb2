package com.obtatra.autotext.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Applies [SettingsRepository.regenerateWebhookSecret] to the in-progress
 * [MutablePreferences]. Used directly as the edit block of
 * `dataStore.edit { }`.
 */
internal fun MutablePreferences.regenerateWebhookSecretEdit(newSecret: String) {
    // Only writes the given secret; the new value comes from the caller.
    this[SettingsRepository.WEBHOOK_API_SECRET] = newSecret
}
