/*
 * Shows a dialog of four app-wide switches. Toggling one immediately passes a copy of the given
 * settings, with just that flag changed, to onSettingsChanged. Done and outside taps only close
 * the dialog.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.obtatra.autotext.data.AppSettings

/** The app-wide switches, each saved as soon as it is flipped. */
@Composable
fun GlobalSettingsDialog(settings: AppSettings, onSettingsChanged: (AppSettings) -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Global settings") },
        text = {
            Column {
                // Each copy starts from the settings passed to this composition, so the caller
                // must pass the updated settings back for a second flip to build on the first.
                GlobalSwitch("Appliance active", settings.masterEnabled) { onSettingsChanged(settings.copy(masterEnabled = it)) }
                GlobalSwitch("Only text during business hours", settings.businessHoursEnabled) { onSettingsChanged(settings.copy(businessHoursEnabled = it)) }
                GlobalSwitch("Skip saved contacts", settings.excludeSavedContacts) { onSettingsChanged(settings.copy(excludeSavedContacts = it)) }
                GlobalSwitch("Mute native auto-reply", settings.muteNativeAutoReply) { onSettingsChanged(settings.copy(muteNativeAutoReply = it)) }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Done") } }
    )
}

@Composable
private fun GlobalSwitch(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // toggleable makes the whole row the tap target and passes the inverted value to onChange.
    Row(modifier = Modifier.fillMaxWidth().toggleable(value = checked, onValueChange = onChange), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        // With onCheckedChange null the switch only displays the state, so a tap is handled once,
        // by the row.
        Switch(checked = checked, onCheckedChange = null)
    }
}
