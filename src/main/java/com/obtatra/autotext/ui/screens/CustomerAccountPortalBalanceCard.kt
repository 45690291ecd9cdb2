package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.ui.unit.dp

import com.obtatra.autotext.ui.theme.RedError

/**
 * Top status card showing the minute balance. Color shifts to error when
 * the balance is at or below 5 minutes.
 */
@Composable
internal fun LazyItemScope.CustomerAccountPortalBalanceCard(
    liveVoiceMinutesBalance: MutableDoubleState
) {
    // The threshold is inclusive, so a balance of exactly 5.0 already counts as low; a negative
    // balance also takes the error tint.
    val isLow = liveVoiceMinutesBalance.doubleValue <= 5.0
    // Both tints are partly transparent (0.12 and 0.5 alpha), so the card background shows through
    // the container color.
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isLow) RedError.copy(alpha = 0.12f) else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
        )
    ) {
        // The whole state cell is passed rather than its value, so CardContent reads the live
        // balance itself.
        CardContent(liveVoiceMinutesBalance)
    }
}
