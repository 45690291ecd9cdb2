/*
 * Renders one automations list entry as a full-width card with 16dp rounded corners, passing the
 * pro flag, settings, change callback and context straight to AutomationsScreenCardContent, which
 * draws the card body.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings

internal class AutomationsScreenItemContent(
    private val isPro: Boolean,
    private val settings: AppSettings,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val context: Context
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
            // Settings shown are those fixed at construction; edits reach the caller only through
            // onSettingsChanged.
            AutomationsScreenCardContent(isPro, settings, onSettingsChanged, context)
        }
    }
}
