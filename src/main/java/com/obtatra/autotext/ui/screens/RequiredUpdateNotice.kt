/*
 * Shows a warning paragraph for a mandatory update, filling in the update's version name and build
 * code along with the branded app name.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.remote.UpdateInfo
import com.obtatra.autotext.util.AppBranding

@Composable
internal fun RequiredUpdateNotice(update: UpdateInfo) {
    // With versionName 2.1 and versionCode 45, the text contains "(v2.1, Build 45)";
    // onErrorContainer is the Material color meant for text drawn on an error-container surface.
    Text("\u26a0\ufe0f This is a required critical update (v${update.versionName}, Build ${update.versionCode}). You must install this update to continue using ${AppBranding.appName} with the updated telecom routing & 24/7 AI Voice features.", modifier = Modifier.padding(10.dp), color = MaterialTheme.colorScheme.onErrorContainer, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.SemiBold)
}
