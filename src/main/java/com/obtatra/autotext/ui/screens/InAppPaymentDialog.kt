/*
 * Shows a near-full-screen dialog that loads a given payment page in an embedded WebView, under a
 * title bar with a close button and the page address. Closing by the button or by an outside tap
 * calls onDismiss. The WebView is created once and told to load url in AndroidView's update step.
 */
package com.obtatra.autotext.ui.screens

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** The in-app payment view: the hosted checkout page [url] in a WebView, under its title and address. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun InAppPaymentDialog(title: String, url: String, onDismiss: () -> Unit) {
    // Platform default width is turned off, so the fractions below size the dialog against the
    // whole window.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxWidth(0.95f).fillMaxHeight(0.9f), shape = RoundedCornerShape(16.dp)) {
            Column(Modifier.padding(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(title, Modifier.weight(1f), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    // Uses the same callback as an outside tap, so both ways of closing behave
                    // alike.
                    IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, contentDescription = "Close payment") }
                }
                // The address is printed as given, so the loaded page can be seen before anything
                // is entered.
                Text(url, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The factory builds the WebView once, with JavaScript on and a WebViewClient so
                // pages load inside this view. Update then calls loadUrl with the current url.
                AndroidView(
                    factory = { WebView(it).apply { settings.javaScriptEnabled = true; webViewClient = WebViewClient() } },
                    update = { it.loadUrl(url) },
                    modifier = Modifier.fillMaxSize().padding(top = 8.dp)
                )
            }
        }
    }
}
