/*
 * Draws the contents of the save button inside a Row. While isSavingToVapi is true it shows a
 * small white spinner with "Saving..."; otherwise it shows an icon and a label that depend on
 * isVoiceActive. It reads isSavingToVapi.value during composition, so a change to that state
 * recomposes the label.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.SaveButtonLabel(
    isVoiceActive: Boolean,
    isSavingToVapi: MutableState<Boolean>
) {
    // The saving state wins: while it is true, isVoiceActive is ignored completely.
    if (isSavingToVapi.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Color.White
        )
        // A 6 dp gap after the 16 dp indicator, the same as in the idle branch, so the text sits
        // in the same place in both states.
        Spacer(modifier = Modifier.width(6.dp))
        Text("Saving...", fontWeight = FontWeight.Bold)
    } else {
        // The icon is decorative; the label next to it names the action, so no content description
        // is given.
        Icon(
            imageVector = if (isVoiceActive) Icons.Default.CloudUpload else Icons.Default.Lock,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = if (isVoiceActive) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = if (isVoiceActive) "Save to Cloud" else "Save (Locked)",
            fontWeight = FontWeight.Bold,
            color = if (isVoiceActive) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
