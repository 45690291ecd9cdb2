package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obtatra.autotext.data.AppSettings

/** Voice settings card for the Voice hub. */
class VoiceHubVoiceCard(
    private val selectedVoice: MutableState<String>,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val settings: AppSettings,
) {
    /**
     * Takes the LazyItemScope so the card can be used inside a lazy list item. The card spans the
     * full item width with 16dp corners. Its body comes from VoiceHubVoiceCardContent, which
     * shares the same selected voice state and settings.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) = with(scope) { Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), content = VoiceHubVoiceCardContent(selectedVoice, onSettingsChanged, settings)) }
}
