/*
 * Delegates entirely to CustomerAccountPortalDialog, passing settings and both callbacks through
 * unchanged and adding no state or layout.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.runtime.Composable
import com.obtatra.autotext.data.AppSettings

@Composable
fun ProfileDialog(
    settings: AppSettings,
    onSettingsChanged: (AppSettings) -> Unit,
    onDismiss: () -> Unit
) {
    CustomerAccountPortalDialog(
        settings = settings,
        onSettingsChanged = onSettingsChanged,
        onDismiss = onDismiss
    )
}
