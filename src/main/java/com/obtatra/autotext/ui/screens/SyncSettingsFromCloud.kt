/*
 * Pulls remote settings for the stored license key and reports the outcome in a short toast. A
 * shared busy flag is raised before the suspending fetch and lowered after it, so any UI reading
 * that flag shows progress meanwhile.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.SettingsRepository
import com.obtatra.autotext.data.fetchAndApplyRemoteConfig

suspend fun syncSettingsFromCloud(
    context: Context,
    settings: AppSettings,
    isSyncingRemote: MutableState<Boolean>,
) {
    isSyncingRemote.value = true
    val repo = SettingsRepository(context)
    val success = repo.fetchAndApplyRemoteConfig(settings.licenseKey)
    isSyncingRemote.value = false
    // Both outcomes end in a toast, and a false result is reported as already up to date.
    if (success) {
        Toast
            .makeText(context, "Settings updated from cloud!", Toast.LENGTH_SHORT)
            .show()
    } else {
        Toast
            .makeText(context, "Handset is up to date", Toast.LENGTH_SHORT)
            .show()
    }
}
