/*
 * Wraps the connect action as a no-argument callable that captures five values at construction and
 * passes them unchanged to GoogleCalendarSetupDialogClicks.connect on each invoke.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obtatra.autotext.data.AppSettings

class GoogleCalendarConnectClick(val onConnect: (String) -> Unit, val settings: AppSettings, val context: Context, val onDismiss: () -> Unit, val isConnected: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        return GoogleCalendarSetupDialogClicks.connect(
onConnect, settings, context, onDismiss, isConnected         )
    }
}
