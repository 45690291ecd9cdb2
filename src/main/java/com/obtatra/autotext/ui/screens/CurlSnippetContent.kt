package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Renders a sample request for the SMS send endpoint, with the current secret placed in the
 * X-API-Secret header so the snippet can be pasted as is.
 */
private class CurlSnippetContent(private val currentSecret: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.padding(12.dp)
        ) {
            // Backslash-newline pairs keep each curl option on its own shell line; the body stays
            // in single quotes so its double quotes pass through unescaped.
            Text(
                text = "curl -X POST \"http://<PHONE_IP>:8080/api/sms/send\" \\\n" +
                       "  -H \"Content-Type: application/json\" \\\n" +
                       "  -H \"X-API-Secret: ${currentSecret}\" \\\n" +
                       "  -d '{\n" +
                       "    \"to\": \"+15551234567\",\n" +
                       "    \"message\": \"Hey John, your estimate is ready!\"\n" +
                       "  }'",
                fontSize = 10.sp,
                fontFamily = FontFamily.Monospace,
                color = Color(0xFF38BDF8)
            )
            Spacer(modifier = Modifier.height(6.dp))
            // Placed after the snippet as a hint on where an HTTP Request node should point.
            Text(
                text = "In n8n or Zapier, use an 'HTTP Request' node pointing to this phone's LAN IP or tailscale endpoint.",
                fontSize = 10.sp,
                color = Color(0xFF94A3B8)
            )
        }
    }
}
