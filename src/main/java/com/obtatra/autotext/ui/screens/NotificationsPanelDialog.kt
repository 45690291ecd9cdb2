/*
 * Shows the app's notification events in a dialog and leaves every change to the caller. The list
 * arrives as a parameter, and each button or tap only fires a callback, so what is shown changes
 * only when the caller passes a new list. NotificationsPanelDialog lays out the dialog and a
 * height-capped lazy list. NotificationCard draws each entry and turns its tap into a mark-read
 * call carrying that event's id.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.db.AppNotificationEvent
import java.text.DateFormat
import java.util.Date

/**
 * Dismissal from outside the dialog and the Close button both call onDismiss. Mark all read and
 * Clear all sit in the dismiss slot but do not close the dialog themselves.
 */
@Composable
fun NotificationsPanelDialog(
    notifications: List<AppNotificationEvent>,
    onDismiss: () -> Unit,
    onClearAll: () -> Unit,
    onMarkAllRead: () -> Unit,
    onMarkRead: (Long) -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Notifications") },
        text = {
            if (notifications.isEmpty()) {
                // An empty list shows this single line instead of an empty LazyColumn.
                Text("No notifications")
            } else {
                // heightIn caps the list at 420 dp, so a long history scrolls inside the dialog
                // instead of stretching it. A short list still takes only the height it needs.
                LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
                    // Keying by id keeps each card tied to its event when entries are removed or
                    // reordered. Ids must be unique in the list, since duplicate keys make
                    // LazyColumn throw. The lambda captures e.id, so the card itself never handles
                    // ids.
                    items(notifications, key = { it.id }) { e -> NotificationCard(e, onMarkRead = { onMarkRead(e.id) }) }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } },
        dismissButton = {
            Row {
                // Both buttons only fire their callbacks. The dialog stays open and shows the
                // result once the caller passes the changed list back in.
                TextButton(onClick = onMarkAllRead) { Text("Mark all read") }
                TextButton(onClick = onClearAll) { Text("Clear all") }
            }
        }
    )
}

/** One notification; unread ones are bold on a tinted card, and a tap marks it read. */
@Composable
fun NotificationCard(event: AppNotificationEvent, onMarkRead: () -> Unit) {
    // The whole card is clickable, so a tap anywhere marks it read. A tap on an event that is
    // already read still calls onMarkRead.
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = onMarkRead),
        colors = CardDefaults.cardColors(
            containerColor = if (event.isRead) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.primaryContainer
        )
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(event.title, fontWeight = if (event.isRead) FontWeight.Normal else FontWeight.Bold)
            // A blank body, either empty or whitespace only, is skipped so no empty line is drawn.
            if (event.body.isNotBlank()) Text(event.body, style = MaterialTheme.typography.bodySmall)
            // The timestamp goes straight into Date, so it is read as epoch milliseconds. It is
            // formatted in the device locale's short date and time style.
            Text(
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(event.timestamp)),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
