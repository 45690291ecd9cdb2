/*
 * Wraps the contractor settings in a full-width card with 16 dp rounded corners, shown as one
 * lazy-list item. The class keeps the shared input states, the current settings and a save
 * callback, and its invoke passes them all unchanged to VoiceHubContractorCardContent, which
 * builds the card's body.
 */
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

/** Contractor settings card for the Voice hub. */
class VoiceHubContractorCard(
    private val contractorGoalLinkInput: MutableState<String>,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val settings: AppSettings,
    private val emergencyKeywordsInput: MutableState<String>,
    private val aiSmsVoicePostCallEnabled: MutableState<Boolean>,
    private val isVoiceActive: Boolean,
) {
    /**
     * The content lambda calls VoiceHubContractorCardContent, then runs the result with the card's
     * ColumnScope as its receiver.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) = with(scope) { Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), content = { VoiceHubContractorCardContent(contractorGoalLinkInput, onSettingsChanged, settings, emergencyKeywordsInput, aiSmsVoicePostCallEnabled, isVoiceActive)(this) }) }
}
