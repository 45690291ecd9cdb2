/*
 * Builds the free-trial warning card, from which the user can start cancelling the trial. The Card
 * wrapper adds a faintly error-tinted background and border. It then passes the same two
 * MutableState holders to CustomerAccountPortalCardContent, which draws the text and the button.
 * The button only sets showCancelTrialConfirm to true, and the confirmation itself is shown by
 * whatever reads that flag. isCancellingTrial is only read here: it disables the button and swaps
 * in a spinner.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class CustomerAccountPortalCard(
    private val isCancellingTrial: MutableState<Boolean>,
    private val showCancelTrialConfirm: MutableState<Boolean>
) {

    /**
     * This is an extension on LazyItemScope, so it can only be called from inside a lazy list
     * item.
     */
    @Composable
    fun LazyItemScope.Content() {
        // The alphas of 0.25 on errorContainer and 0.5 on the error border keep the card visibly a
        // warning while staying muted against the surface behind it.
        val colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.25f)
        )
        val border = BorderStroke(
            1.dp,
            MaterialTheme.colorScheme.error.copy(alpha = 0.5f)
        )

        Card(
            shape = RoundedCornerShape(16.dp),
            colors = colors,
            border = border
        ) {
            CustomerAccountPortalCardContent(
                isCancellingTrial = isCancellingTrial,
                showCancelTrialConfirm = showCancelTrialConfirm
            )
        }
    }
}

/** The trial warning with its cancel button; the button only asks for confirmation. */
@Composable
internal fun ColumnScope.CustomerAccountPortalCardContent(
    isCancellingTrial: MutableState<Boolean>,
    showCancelTrialConfirm: MutableState<Boolean>
) {
    Column(Modifier.padding(16.dp)) {
        Text("Free Trial", fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.error)
        Text("Auto-charges \$49.99 on Day 4 if not cancelled.", style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(10.dp))
        // The button is disabled while isCancellingTrial is true, so tapping again cannot reopen
        // the confirmation during a cancellation.
        OutlinedButton(
            onClick = { showCancelTrialConfirm.value = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isCancellingTrial.value
        ) {
            // The spinner replaces the label inside the same full-width button, so the button
            // keeps its width while it is busy.
            if (isCancellingTrial.value) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
            else Text("Cancel Free Trial")
        }
    }
}
