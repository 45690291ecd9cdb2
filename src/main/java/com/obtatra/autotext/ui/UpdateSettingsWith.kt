package com.obtatra.autotext.ui

import androidx.compose.runtime.State

import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.SettingsRepository
import kotlinx.coroutines.flow.first

suspend fun updateSettingsWith(
    settingsRepo: SettingsRepository,
    updater: (AppSettings) -> AppSettings,
    settingsState: State<AppSettings>
) {
    // The updater works on the stored settings, so a saved change the state lacks yet is kept.
    val currentSettings = settingsRepo.settingsFlow.first()
    val updated = updater(currentSettings)
    settingsRepo.updateSettings(updated)
}
