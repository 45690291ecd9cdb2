/*
 * Wraps the voice hub card content in a full-width Card with 20dp rounded corners, a fixed
 * container color and a 1.5dp border, for use as one item of a lazy list. Every state holder is
 * handed on unchanged to VoiceHubCardContent, so this composable reads or writes none of them
 * itself.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.obtatra.autotext.data.AppSettings

import kotlinx.coroutines.CoroutineScope

/**
 * The LazyItemScope receiver means this can only be called from inside a lazy list item block. The
 * parameters are MutableState handles, so the inner content can write back to state the caller
 * owns.
 */
@Composable
fun LazyItemScope.VoiceHubCardItem(
    settings: AppSettings,
    coroutineScope: CoroutineScope,
    context: Context,
    onSettingsChanged: (AppSettings) -> Unit,
    inAppPaymentTitle: MutableState<String>,
    inAppPaymentUrl: MutableState<String>,
    showInAppPayment: MutableState<Boolean>,
    liveVoiceSubActive: MutableState<Boolean>,
    liveVoiceMinutesBalance: MutableDoubleState,
    hasPaymentMethod: MutableState<Boolean>,
    cardBrand: MutableState<String>,
    cardLast4: MutableState<String>,
    autoBillingEnabled: MutableState<Boolean>,
) {
    // The border color is the given color with its alpha replaced by 0.6 through copy.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFF131722),
        ),
        border = BorderStroke(1.5.dp, Color(0xFF818CF8).copy(alpha = 0.6f)),
    ) {
        // Arguments are positional and must follow VoiceHubCardContent's parameter order; swapping
        // two holders of the same type, such as cardBrand and cardLast4, would still compile but
        // mix up their values.
        VoiceHubCardContent(settings, coroutineScope, context, onSettingsChanged, inAppPaymentTitle,
            inAppPaymentUrl, showInAppPayment, liveVoiceSubActive, liveVoiceMinutesBalance,
            hasPaymentMethod, cardBrand, cardLast4, autoBillingEnabled)
    }
}
