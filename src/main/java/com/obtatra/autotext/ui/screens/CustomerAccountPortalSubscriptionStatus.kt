/*
 * Shows a small one-line badge with the voice subscription status. It combines two sources: the
 * stored voiceSubscriptionActive flag in AppSettings and the liveVoiceSubActive MutableState.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.theme.activeGreenText
import com.obtatra.autotext.ui.theme.redError

internal class CustomerAccountPortalSubscriptionStatus(
    private val settings: AppSettings,
    private val liveVoiceSubActive: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        // If either source is true, the badge shows ACTIVE. Only when both are false does it show
        // NOT SUBSCRIBED in red. For example, a stored false with a live true still shows ACTIVE
        // in green.
        val isNotSubscribed = !settings.voiceSubscriptionActive && !liveVoiceSubActive.value
        val status = if (isNotSubscribed) "NOT SUBSCRIBED" else "ACTIVE"
        val color = if (isNotSubscribed) redError else activeGreenText

        // With softWrap off and maxLines set to 1, the 10sp label stays on one line even when its
        // row is narrow.
        Text(
            text = status,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            color = color,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            softWrap = false,
            maxLines = 1
        )
    }
}
