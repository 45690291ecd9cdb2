/*
 * Gives the sync button a small bold label that shows an ellipsis in place of the sync text while
 * the shared remote-sync flag is true.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.SyncButtonLabel(isSyncingRemote: MutableState<Boolean>) {
    // Reading value here is what recomposes the label when the flag flips.
    Text(
        text = if (isSyncingRemote.value) "..." else "🔄 Sync",
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
    )
}
