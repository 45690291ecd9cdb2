/*
 * Chooses the one-tap button's body from two shared boolean states. The charging flag is checked
 * first, so while it is true the saved-card flag has no visible effect. Both branches lay out an
 * indicator, a spacer and bold text, so the surrounding row keeps the same shape in either state.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Inner content of the one-tap button. Shows spinner + charging text
 * while charging, otherwise the lightning-bolt + dynamic
 * label depending on whether a card is saved.
 */
@Composable
internal fun RowScope.CustomerAccountPortalOneTapButtonContent(
    isChargingOneTap: MutableState<Boolean>,
    hasPaymentMethod: MutableState<Boolean>
) {
    // Reading .value here makes the button recompose when charging starts or finishes.
    if (isChargingOneTap.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(8.dp))
        Text("Charging Card in Background...", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    } else {
        // A null content description marks the bolt as decorative, since the label beside it
        // carries the meaning.
        Icon(Icons.Filled.Bolt, null, Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        // Only the lightning prefix depends on a saved card; the pack price and minute count are
        // fixed text in both labels.
        val label = if (hasPaymentMethod.value) "⚡ 1-Tap Add $10 Pack (+40 Mins)" else "Add $10 Pack (+40 Mins)"
        Text(label, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
