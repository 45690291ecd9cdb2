package com.obtatra.autotext.ui.theme

// Lower-camel names some screens use for the colours of Color.kt. They live in their own file:
// in Color.kt each would clash with its PascalCase twin on the JVM (same getter on one facade).
val activeGreenContainer = ActiveGreenContainer
/**
 * These are copies, not new colours. Edit the PascalCase value in Color.kt and each alias follows.
 */
val activeGreenText = ActiveGreenText
val darkCardBorder = DarkCardBorder
val darkSurface = DarkSurface
val emeraldSuccess = EmeraldSuccess
val emeraldLight = EmeraldLight
val grayPaused = GrayPaused
val redError = RedError
val textBody = TextBody
val textHeading = TextHeading
val textMuted = TextMuted
