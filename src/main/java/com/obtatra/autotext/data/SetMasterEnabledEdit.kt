package com.obtatra.autotext.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Applies [SettingsRepository.setMasterEnabled] to the in-progress
 * [MutablePreferences]. Used directly as the edit block of
 * `dataStore.edit { }`.
 */
internal fun MutablePreferences.setMasterEnabledEdit(enabled: Boolean) {
    // Writes only this flag; other settings are left untouched.
    this[SettingsRepository.MASTER_ENABLED] = enabled
}
