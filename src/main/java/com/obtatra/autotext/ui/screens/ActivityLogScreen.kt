package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.db.CallLogEvent
import com.obtatra.autotext.ui.theme.ActiveGreenText
import com.obtatra.autotext.ui.theme.RedError
import java.text.DateFormat
import java.util.Date

/** Tab 3: the missed calls and the auto-texts sent for them, newest first as the DAO returns them. */
@Composable
fun ActivityLogScreen(logs: List<CallLogEvent>, onClearLogs: () -> Unit) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Call Log", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                if (logs.isNotEmpty()) TextButton(onClick = onClearLogs) { Text("Clear all") }
            }
        }
        if (logs.isEmpty()) item { Text("No missed calls yet", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        items(logs, key = { it.id }) { log ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text(log.contactName.ifBlank { log.phoneNumber }, fontWeight = FontWeight.Bold)
                    if (log.contactName.isNotBlank()) Text(log.phoneNumber, style = MaterialTheme.typography.bodySmall)
                    Text(
                        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(log.timestamp)),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Text(if (log.smsSent) "SMS sent" else "No SMS sent", color = if (log.smsSent) ActiveGreenText else RedError)
                    if (log.message.isNotBlank()) Text(log.message, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
