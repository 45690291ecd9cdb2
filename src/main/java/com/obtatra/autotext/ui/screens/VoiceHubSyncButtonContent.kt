/*
 * Fills the sync button's row: a 16dp spinner while isSyncingFromVapi is true, otherwise a 16dp
 * refresh icon, then a 6dp gap and a bold "Sync Live" label.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.VoiceHubSyncButtonContent(isSyncingFromVapi: MutableState<Boolean>) {
    // Reading value here subscribes this composable, so it recomposes when the flag flips.
    if (isSyncingFromVapi.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp))
    } else {
        // The description is null because the label text beside it already names the action.
        Icon(Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(16.dp))
    }
    Spacer(modifier = Modifier.width(6.dp))
    Text("Sync Live", fontWeight = FontWeight.Bold)
}
