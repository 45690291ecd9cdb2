/*
 * Wraps the app's content in Material 3 with a single dark colour scheme and the shared
 * Typography. There is no light or dynamic variant, so the app always looks the same whatever the
 * system theme is.
 */
package com.obtatra.autotext.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * The heading colour is used for text on primary, containers, background and surface. Muted text
 * goes on surfaceVariant, and the card border becomes the outline.
 */
private val DarkColors = darkColorScheme(
    primary = SapphirePrimary,
    onPrimary = TextHeading,
    primaryContainer = SapphireContainer,
    onPrimaryContainer = TextHeading,
    secondary = EmeraldSuccess,
    secondaryContainer = EmeraldContainer,
    onSecondaryContainer = TextHeading,
    tertiary = AmberWarning,
    error = RedError,
    errorContainer = RedContainerSubtle,
    onErrorContainer = TextHeading,
    background = DarkBackground,
    onBackground = TextHeading,
    surface = DarkSurface,
    onSurface = TextHeading,
    surfaceVariant = DarkSurfaceElevated,
    onSurfaceVariant = TextMuted,
    outline = DarkCardBorder
)

@Composable
fun MissedCallAutoTextTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = DarkColors, typography = Typography, content = content)
}
