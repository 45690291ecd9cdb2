/*
 * Draws the setup dialog's status banner, an icon beside a title and subtitle whose wording and
 * colors depend on isConnected. When connected, the title names the chosen calendar and the
 * subtitle names the account. Otherwise both lines show fixed setup prompts. All four state values
 * are read during composition, so a change to any of them recomposes the banner.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Status banner showing connection state
 */
@Composable
fun GoogleCalendarSetupDialogStatusRow(
    isConnected: MutableState<Boolean>,
    selectedCalendarDisplayName: MutableState<String>,
    selectedAccountName: MutableState<String>,
    manualCalendarEmail: MutableState<String>
) {
    Row(
        modifier = Modifier.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Shows a green check when connected and a grey clock otherwise; contentDescription is
        // null, so screen readers skip the icon and rely on the text beside it.
        Icon(
            imageVector = if (isConnected.value) Icons.Default.CheckCircle else Icons.Default.Schedule,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = if (isConnected.value) Color(0xFF34D399) else Color(0xFF94A3B8)
        )
        Spacer(Modifier.width(10.dp))
        Column {
            // Falls back from calendar name to account name to a generic label
            val title = if (isConnected.value) {
                // ifBlank treats whitespace-only names as missing, so a calendar name of "  " with
                // account "a@x" yields "Connected: a@x".
                val calendarLabel = selectedCalendarDisplayName.value.ifBlank {
                    selectedAccountName.value.ifBlank { "Google Calendar" }
                }
                "Connected: $calendarLabel"
            } else {
                "Calendar Sync Ready"
            }
            Text(
                text = title,
                color = if (isConnected.value) Color(0xFF34D399) else Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            val subtitle = if (isConnected.value) {
                // Unlike the title, this has no generic last resort: if both the account name and
                // the manual email are blank, the subtitle shows "Account:" with nothing after it.
                val accountLabel = selectedAccountName.value.ifBlank { manualCalendarEmail.value }
                "Account: $accountLabel \u2022 2-way live sync active"
            } else {
                "Select your Google account and target calendar below."
            }
            Text(
                text = subtitle,
                color = Color(0xFF94A3B8),
                fontSize = 12.sp
            )
        }
    }
}
