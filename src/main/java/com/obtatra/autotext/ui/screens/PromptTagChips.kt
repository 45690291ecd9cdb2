package com.obtatra.autotext.ui.screens

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable

import com.obtatra.autotext.data.AppSettings

// Chips that append a placeholder tag to the message template.
@Suppress("ktlint:standard:function-naming")
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.PromptTagChips(
    onSettingsChanged: (AppSettings) -> Unit,
    settings: AppSettings,
) {
    // Business Name Tag
    PromptTagChip(
        text = "+ {business_name}",
        onClick = {
            onSettingsChanged(
                settings.copy(
                    messageTemplate = "${settings.messageTemplate} {business_name}",
                ),
            )
        },
    )

    // Name Tag
    PromptTagChip(
        text = "+ {name}",
        onClick = {
            onSettingsChanged(
                settings.copy(
                    messageTemplate = "${settings.messageTemplate} {name}",
                ),
            )
        },
    )

    // Activity Tag
    PromptTagChip(
        text = "+ {activity}",
        onClick = {
            onSettingsChanged(
                settings.copy(
                    messageTemplate = "${settings.messageTemplate} {activity}",
                ),
            )
        },
    )

    // Booking Link Tag
    PromptTagChip(
        text = "+ {booking_link}",
        onClick = {
            onSettingsChanged(
                settings.copy(
                    messageTemplate = "${settings.messageTemplate} {booking_link}",
                ),
            )
        },
    )
}
