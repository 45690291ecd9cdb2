/*
 * Shows the voice-minute balance at the top of the account portal as a card holding a full-width
 * row with a fixed label and a green pill. Both composables read the same MutableDoubleState, so
 * writing a new balance to it recomposes the card tint and the pill text together.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obtatra.autotext.ui.theme.EmeraldSuccess
import com.obtatra.autotext.ui.theme.RedError

/**
 * Top status card showing the minute balance. Color shifts to error when
 * the balance is at or below 5 minutes.
 */
@Composable
internal fun LazyItemScope.CustomerAccountPortalBalanceCard(
    liveVoiceMinutesBalance: MutableDoubleState
) {
    // The threshold is inclusive: a balance of exactly 5.0 counts as low, while 5.01 does not.
    // Reading doubleValue here subscribes this composable to balance changes.
    val isLow = liveVoiceMinutesBalance.doubleValue <= 5.0
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isLow) RedError.copy(alpha = 0.12f) else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
        )
    ) {
        CardContent(liveVoiceMinutesBalance)
    }
}

/** The balance label with the "N Mins Left" pill. */
@Composable
private fun ColumnScope.CardContent(liveVoiceMinutesBalance: MutableDoubleState) {
    Row(
        Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("AI VOICE MINUTES BALANCE", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
        // The pill stays green whatever the balance; only the card behind it changes color when
        // the balance is low.
        Surface(shape = RoundedCornerShape(8.dp), color = EmeraldSuccess) {
            // The same state cell is handed on, so the minutes text re-reads the current balance
            // whenever it changes.
            CustomerAccountPortalDialogMinutesText(liveVoiceMinutesBalance)
        }
    }
}
