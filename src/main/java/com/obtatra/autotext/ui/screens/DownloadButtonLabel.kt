/*
 * Labels the upgrade button from a shared download flag that it only reads, so the label
 * recomposes whenever that flag changes.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun RowScope.DownloadButtonLabel(isDownloadingApk: MutableState<Boolean>) {
    Text(if (isDownloadingApk.value) "Downloading..." else "Install Upgrade Now")
}
