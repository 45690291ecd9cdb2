/*
 * Draws a full-width title row for a lazy list, with a "Customize" text button at the end. The
 * button does not open anything itself. It sets a shared Boolean state to true, and any composable
 * reading that same MutableState reacts on recomposition.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The flag is passed in rather than created here so that its owner sees the change. This class
 * only ever writes true to it and never resets it to false.
 */
class CustomizeCardsHeader(
    private val showCustomizeCardsDialog: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // SpaceBetween together with fillMaxWidth pushes the title to the start and the button to
        // the end. CenterVertically lines up their different heights.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Performance Overview",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold
            )
            // The 8 by 2 dp padding is tighter than the TextButton default, which keeps the button
            // compact beside the title.
            TextButton(
                onClick = { showCustomizeCardsDialog.value = true },
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp),
                content = { Text(text = "Customize") }
            )
        }
    }
}
