/*
 * Draws the icon and label for the voice assistant test button, switching both on the one flag
 * passed at construction; invoke is meant to run inside a button's row content.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Content of the test voice assistant button, locked while voice is inactive.
 */
internal class VoiceHubButtonIcon(
    private val isVoiceActive: Boolean,
) {
    @Composable
    operator fun invoke(outlinedButton: RowScope) {
        // Shows a play icon when voice is active and a lock icon otherwise. It has no content
        // description because the text beside it names the action.
        Icon(
            imageVector = if (isVoiceActive) Icons.Default.PlayCircle else Icons.Default.Lock,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = if (isVoiceActive) "Test AI Voice Assistant" else "Test AI Voice Assistant (Locked)",
        )
    }
}
