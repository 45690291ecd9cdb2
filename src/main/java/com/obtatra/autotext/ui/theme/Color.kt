/*
 * Defines the app's fixed palette as Compose Color constants, each a 32-bit ARGB literal written
 * 0xAARRGGBB, where the leading byte is opacity. Opaque base hues sit beside translucent "subtle"
 * overlays of the same hue, and some names alias others.
 */
package com.obtatra.autotext.ui.theme

import androidx.compose.ui.graphics.Color

// Primary Sapphire
val SapphirePrimary     = Color(0xFF2563EB)
val SapphireHover       = Color(0xFF1D4ED8)
val SapphireLight       = Color(0xFF60A5FA)
val SapphireContainer   = Color(0xFF1E3A8A)
val SapphireContainerSubtle = Color(0x1F2563EB) // 12% opacity overlay

// Success / ON state Emerald
val EmeraldSuccess      = Color(0xFF10B981)
val EmeraldLight        = Color(0xFF34D399)
val EmeraldContainer    = Color(0xFF064E3B)
val EmeraldContainerSubtle = Color(0x2610B981) // 15% opacity overlay

// Aliases of the emerald colors
val DarkGreenPrimary    = EmeraldSuccess
/**
 * These reuse the emerald values rather than copying them, so editing an emerald constant also
 * changes all three aliases.
 */
val ActiveGreenContainer = EmeraldContainerSubtle
val ActiveGreenText     = EmeraldLight

// Backgrounds
val DarkBackground      = Color(0xFF080C16)
val DarkSurface         = Color(0xFF0F172A)
val DarkSurfaceElevated = Color(0xFF131D31)
val DarkCardBorder      = Color(0xFF1E293B)
val DarkCardBorderSubtle = Color(0x1AFFFFFF)  // 10% opacity white

// Accents
val AccentBlue          = Color(0xFF38BDF8)
val AmberWarning        = Color(0xFFF59E0B)
/**
 * Alpha 0x26 is 38 of 255, about 15% opacity, matching the emerald, red and purple subtle
 * overlays.
 */
val AmberContainerSubtle = Color(0x26F59E0B)
val RedError            = Color(0xFFEF4444)
val RedContainerSubtle  = Color(0x26EF4444)
val GrayPaused          = Color(0xFF64748B)

// Purple
val PurplePrimary       = Color(0xFF7C3AED)
val PurpleLight         = Color(0xFFA78BFA)
val PurpleContainerSubtle = Color(0x267C3AED)
val PurpleVariant       = Color(0xFF9333EA)

// Text hierarchy
val TextHeading         = Color(0xFFFFFFFF)
val TextBody            = Color(0xFFCBD5E1)
val TextMuted           = Color(0xFF94A3B8)
