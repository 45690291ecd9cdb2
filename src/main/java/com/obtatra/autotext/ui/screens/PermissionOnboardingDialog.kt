/*
 * Builds a dialog that names each missing permission and hands the whole list back in one callback
 * when the user agrees. It requests nothing itself.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** Lists the permissions still missing and asks for all of them in one batch. */
@Composable
fun PermissionOnboardingDialog(
    missingPermissions: List<String>,
    onRequestPermissions: (List<String>) -> Unit,
    onDismiss: () -> Unit
) {
    // Neither button nor dismissal edits the list; the caller decides when to stop showing the
    // dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Permissions needed") },
        text = {
            Column {
                Text("To answer missed calls by text, the app needs these permissions:")
                // Keeps the text after the last dot and turns underscores into spaces, so
                // android.permission.READ_CALL_LOG shows as "READ CALL LOG".
                missingPermissions.forEach { Text("• " + it.substringAfterLast('.').replace('_', ' ')) }
            }
        },
        confirmButton = { Button(onClick = { onRequestPermissions(missingPermissions) }) { Text("Grant permissions") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Not now") } }
    )
}
