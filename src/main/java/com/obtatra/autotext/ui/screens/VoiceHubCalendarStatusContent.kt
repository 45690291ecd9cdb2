/*
 * Renders a one-row calendar status card: a two-line text column on the left and, on the right,
 * either a Connect button or Settings and Off buttons, chosen by settings.aiSmsCalendarConnected.
 * The class keeps no state of its own. It reads the settings snapshot passed in and opens the
 * setup dialog by writing true to the shared MutableState. It turns the connection off by handing
 * a modified copy of the settings to onSettingsChanged. Calling the instance like a function from
 * composable code draws the row.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.theme.activeGreenText

internal class VoiceHubCalendarStatusContent(
    private val settings: AppSettings,
    private val showCalendarSetupDialog: MutableState<Boolean>,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val context: Context
) {

    @Composable
    operator fun invoke() {
        Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
            // The weight gives the text column all the width the buttons leave, so a long calendar
            // or account name narrows the text instead of pushing the buttons out of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = if (settings.aiSmsCalendarConnected) "Connected ✅" else "Google Calendar Ready",
                    color = if (settings.aiSmsCalendarConnected) activeGreenText else MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    text = if (settings.aiSmsCalendarConnected) {
                        val calName = settings.aiSmsCalendarDisplayName.ifBlank { "Primary Calendar" }
                        // The account label falls back from account name to calendar email to
                        // customer email, and stays empty if all three are blank.
                        val accountStr = settings.aiSmsCalendarAccountName.ifBlank { 
                            settings.aiSmsCalendarEmail.ifBlank { settings.customerEmail.ifBlank { "" } }
                        }
                        val accountSuffix = if (accountStr.isNotBlank()) " ($accountStr)" else ""
                        val slotStr = " • ${settings.aiSmsSlotDurationMinutes}m slots"
                        "$calName$accountSuffix$slotStr"
                    } else "Direct live appointment booking & slot lookup",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            if (!settings.aiSmsCalendarConnected) {
                Button(
                    onClick = { showCalendarSetupDialog.value = true },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF10B981))
                ) {
                    Text("Connect", style = MaterialTheme.typography.labelMedium)
                }
            } else {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Settings and Connect both open the same dialog through the shared state;
                    // only the connected flag decides which of them appears.
                    OutlinedButton(
                        onClick = { showCalendarSetupDialog.value = true },
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
                    ) {
                        Text("Settings", style = MaterialTheme.typography.labelSmall)
                    }
                    // Off clears only the connected flag; the copy keeps the display name, account
                    // and email fields. The toast shows right after the callback returns, whatever
                    // the caller does with the new settings.
                    OutlinedButton(
                        onClick = {
                            onSettingsChanged(settings.copy(
                                aiSmsCalendarConnected = false
                            ))
                            Toast.makeText(context, "Calendar Disconnected", Toast.LENGTH_SHORT).show()
                        },
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFEF4444)),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
                    ) {
                        Text("Off", style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
    }
}
