/*
 * Draws a button caption at 11 sp, bold when selected and normal otherwise. Invoking the instance
 * inside a RowScope, such as a button's content, renders it.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class OutlinedButtonLabel(
    private val label: String,
    private val isSelected: Boolean
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(
            text = label,
            fontSize = 11.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}
