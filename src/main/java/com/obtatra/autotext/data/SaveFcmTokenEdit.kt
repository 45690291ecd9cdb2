package com.obtatra.autotext.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Applies [SettingsRepository.saveFcmToken] to the in-progress
 * [MutablePreferences]. Used directly as the edit block of
 * `dataStore.edit { }`.
 */
internal fun MutablePreferences.saveFcmTokenEdit(token: String) {
    // Replaces any previously saved token; an empty string is stored as given.
    this[SettingsRepository.FCM_DEVICE_TOKEN] = token
}
