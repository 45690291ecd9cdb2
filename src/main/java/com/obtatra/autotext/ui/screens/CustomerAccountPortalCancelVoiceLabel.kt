/*
 * Draws the inside of the row that cancels the Voice Pro plan, switching between an idle label and
 * a busy label. The owner keeps isCancellingVoice. Reading that MutableState here means each
 * change redraws the row with the matching branch.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhoneDisabled
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obtatra.autotext.ui.theme.redError

internal class CustomerAccountPortalCancelVoiceLabel(
    private val isCancellingVoice: MutableState<Boolean>
) {
    @Composable
    fun RowScope.Content() {
        // While the flag is true, a small red spinner takes the place of the phone icon, so the
        // row shows progress instead of the action.
        if (isCancellingVoice.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = redError,
                strokeWidth = 2.dp
            )
            Spacer(Modifier.width(8.dp))
            Text("Cancelling in Stripe...")
        } else {
            // With contentDescription set to null, screen readers skip the icon and read the Text
            // beside it.
            Icon(
                Icons.Default.PhoneDisabled,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Spacer(Modifier.width(8.dp))
            Text("Cancel Voice Pro ($9.99/mo)")
        }
    }
}
