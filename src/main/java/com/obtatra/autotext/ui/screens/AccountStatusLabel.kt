/*
 * Picks a one-line status badge label and its colour from the account flags and the live tier
 * string, then draws it as small bold text that never wraps.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shows the account status badge text. Trial accounts get black text, all others white.
 */
@Composable
internal fun AccountStatusLabel(
    isCancelled: Boolean,
    isTrial: Boolean,
    isPro: Boolean,
    liveTier: MutableState<String>
) {
    // Checks run in order, so cancellation outranks trial and trial outranks pro; either the live
    // tier or its flag selects a label.
    val statusLabel = when {
        isCancelled -> "CANCELLED"
        // For example, liveTier "PRO" with isTrial true still shows "TRIAL".
        liveTier.value == "TRIAL" || isTrial -> "TRIAL"
        liveTier.value == "PRO" || isPro -> "PRO ACTIVE"
        else -> "ACTIVE"
    }

    val statusColor = when {
        // A cancelled trial account shows "CANCELLED" in black.
        liveTier.value != "TRIAL" && !isTrial -> Color.White
        else                                  -> Color.Black
    }

    Text(
        text = statusLabel,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = statusColor, fontSize = 11.sp, fontWeight = FontWeight.Black,
        softWrap = false, maxLines = 1
    )
}
