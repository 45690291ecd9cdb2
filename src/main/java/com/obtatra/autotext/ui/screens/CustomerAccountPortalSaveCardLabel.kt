/*
 * Gives the save-card action a short text label that switches on whether a payment method is
 * saved, drawn in a fixed sky-blue color rather than a theme color.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// ─── Internal helpers ────────────────────────────────────────────────────────

/**
 * Explicit "Save Card" / "Update" text label in sky blue (#FF38BDF8).
 */
@Composable
internal fun RowScope.CustomerAccountPortalSaveCardLabel(
    hasPaymentMethod: MutableState<Boolean>
) {
    // Reading the state here recomposes the label as soon as the saved-card flag changes.
    val label = if (hasPaymentMethod.value) "Update" else "+ Save Card"
    Text(
        text = label,
        color = Color(0xFF38BDF8),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}
