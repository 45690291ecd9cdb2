/*
 * Picks the update button's text from shared state, and download progress takes priority over the
 * mandatory or optional wording.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import com.obtatra.autotext.remote.UpdateInfo

@Composable
internal fun RowScope.InstallButtonLabel(
    update: UpdateInfo,
    isDownloadingApk: MutableState<Boolean>,
    downloadProgress: MutableIntState
) {
    // While downloading, the text reads like "Downloading (42%)..." from downloadProgress;
    // otherwise mandatory updates get the required-install wording and optional ones the upgrade
    // wording.
    Text(
        if (isDownloadingApk.value) "Downloading (${downloadProgress.intValue}%)..."
        else if (update.mandatory) "\u26a1 Install Required Update Now" else "Download & Install Upgrade",
        fontWeight = FontWeight.Bold
    )
}
