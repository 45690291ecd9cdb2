/*
 * Wraps the voice receptionist controls in a full-width, rounded, dark-surface card with a thin
 * border. The class implements a composable function type that takes a LazyItemScope, so an
 * instance can be passed wherever lazy-list item content is expected. All six constructor values
 * are forwarded unchanged to VoiceReceptionistCardBody.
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.ui.theme.darkCardBorder
import com.obtatra.autotext.ui.theme.darkSurface
import com.obtatra.autotext.util.CarrierForwardingCodes

/**
 * The values are read-only fields, so the card always shows the settings captured when this
 * instance was built. showAccountPortal is the one mutable holder, and it is passed on by
 * reference.
 */
internal class VoiceReceptionistCardContent(
    private val settings: AppSettings,
    private val isVoiceActive: Boolean,
    private val context: Context,
    private val onSettingsChanged: (AppSettings) -> Unit,
    private val carrierCodes: CarrierForwardingCodes,
    private val showAccountPortal: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = darkSurface),
            border = BorderStroke(1.dp, darkCardBorder)
        ) {
            // This receives exactly the values given to the constructor; the card adds only its
            // outer styling.
            VoiceReceptionistCardBody(
                settings = settings,
                isVoiceActive = isVoiceActive,
                context = context,
                onSettingsChanged = onSettingsChanged,
                carrierCodes = carrierCodes,
                showAccountPortal = showAccountPortal
            )
        }
    }
}
