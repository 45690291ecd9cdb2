package com.obtatra.autotext.ui

import androidx.compose.runtime.State

import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.SettingsRepository

suspend fun updateSettingsWith(
    settingsRepo: SettingsRepository,
    updater: (AppSettings) -> AppSettings,
    settingsState: State<AppSettings>
) {
    // The updater works on the state's current value, so saved changes not yet reflected there get
    // overwritten.
    val currentSettings = settingsState.value
    val updated = updater(currentSettings)
    settingsRepo.updateSettings(updated)
}
