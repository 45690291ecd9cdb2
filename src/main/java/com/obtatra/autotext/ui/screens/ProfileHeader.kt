/*
 * Draws a tappable header with the app name above a status line whose dot and label both follow
 * settings.masterEnabled. A tap anywhere on the column sets showProfileDialog to true, and
 * whatever composable observes that state opens the dialog.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.theme.emeraldLight
import com.obtatra.autotext.ui.theme.emeraldSuccess
import com.obtatra.autotext.ui.theme.grayPaused
import com.obtatra.autotext.util.AppBranding

@Composable
internal fun ProfileHeader(showProfileDialog: MutableState<Boolean>, settings: AppSettings) {
    // clickable comes before padding in the chain, so the padded margin is part of the tap target
    // too.
    Column(modifier = Modifier.clickable { showProfileDialog.value = true }.padding(vertical = 2.dp)) {
        // Held to one line with an ellipsis, so a long app name cannot wrap and push the status
        // row down.
        Text(text = AppBranding.appName, fontSize = 15.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
        Row(modifier = Modifier.padding(top = 1.dp), verticalAlignment = Alignment.CenterVertically) {
            // An empty 6dp circular Surface serves as the status dot: emeraldSuccess when enabled,
            // grayPaused when paused.
            Surface(modifier = Modifier.size(6.dp), shape = CircleShape, color = if (settings.masterEnabled) emeraldSuccess else grayPaused) {}
            Spacer(Modifier.width(4.dp))
            // Text and color use the same masterEnabled check as the dot; when paused, both the
            // dot and the label use grayPaused so they match.
            Text(text = if (settings.masterEnabled) "Appliance: ACTIVE" else "Appliance: PAUSED", color = if (settings.masterEnabled) emeraldLight else grayPaused, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.SemiBold, fontSize = 10.sp)
        }
    }
}
