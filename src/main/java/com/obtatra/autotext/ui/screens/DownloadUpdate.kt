/*
 * Passes an update to the manager's downloadAndInstallApk and copies each reported percent into
 * downloadProgress. Afterwards it clears isDownloadingApk, shows a toast when the call returns
 * false, and removes a non-mandatory update from availableUpdate.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.remote.RemoteUpdateManager
import com.obtatra.autotext.remote.UpdateInfo

internal suspend fun downloadUpdate(
    manager: RemoteUpdateManager,
    update: UpdateInfo,
    context: Context,
    downloadProgress: MutableIntState,
    isDownloadingApk: MutableState<Boolean>,
    availableUpdate: MutableState<UpdateInfo?>
) {
    // Suspends until the manager returns; each percent it reports is written straight into the
    // shared state, so any label reading downloadProgress updates while the download runs.
    val success = manager.downloadAndInstallApk(context, update) { percent ->
        downloadProgress.intValue = percent
    }
    // Reset on success and failure alike, so the button never stays stuck in its downloading text.
    isDownloadingApk.value = false
    if (!success) {
        Toast.makeText(context, "Failed to download update APK", Toast.LENGTH_SHORT).show()
    }
    // A mandatory update stays in availableUpdate even after a successful download, so its prompt
    // remains, while an optional one is dismissed whether or not the download succeeded.
    if (!update.mandatory) {
        availableUpdate.value = null
    }
}
