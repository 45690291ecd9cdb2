/*
 * Renders a Dismiss button that clears the shared available-update state to null.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.remote.UpdateInfo

@Composable
internal fun UpdateDismissButton(
    update: com.obtatra.autotext.remote.UpdateInfo,
    isDownloadingApk: MutableState<Boolean>,
    availableUpdate: MutableState<UpdateInfo?>,
) {
    // The button is hidden during an APK download and for mandatory updates, so neither can be
    // dismissed here.
    if (!isDownloadingApk.value && !update.mandatory) {
        TextButton(
            onClick = { availableUpdate.value = null },
            content = { Text("Dismiss") },
        )
    }
}
