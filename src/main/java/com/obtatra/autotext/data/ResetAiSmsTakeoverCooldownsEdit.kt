package com.obtatra.autotext.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Applies [SettingsRepository.resetAiSmsTakeoverCooldowns] to the in-progress
 * [MutablePreferences]. Used directly as the edit block of
 * `dataStore.edit { }`.
 */
internal fun MutablePreferences.resetAiSmsTakeoverCooldownsEdit(now: Long) {
    // Stores the caller's clock value as the reset point; nothing here checks it is later.
    this[SettingsRepository.AI_SMS_TAKEOVER_RESET_TIMESTAMP] = now
}
