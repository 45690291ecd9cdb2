package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.remote.RemoteUpdateManager
import com.obtatra.autotext.remote.UpdateInfo

/**
 * Runs the download and install, then resets the download flag; a mandatory update stays in
 * availableUpdate so its prompt remains after the attempt, even a failed one.
 */
suspend fun downloadUpdate(
    manager: RemoteUpdateManager,
    update: com.obtatra.autotext.remote.UpdateInfo,
    context: Context,
    downloadProgress: MutableIntState,
    isDownloadingApk: MutableState<Boolean>,
    availableUpdate: MutableState<UpdateInfo?>,
) {
    val success = manager.downloadAndInstallApk(update.apkUrl) { progress ->
        downloadProgress.intValue = progress
    }
    // Cleared whether or not the download succeeded, so the dismiss button and normal label come
    // back.
    isDownloadingApk.value = false
    if (!success) {
        Toast.makeText(context, "Failed to download update APK", Toast.LENGTH_SHORT).show()
    }
    if (!update.mandatory) {
        availableUpdate.value = null
    }
}
