/*
 * Holds one platform preset's display fields and default URL, compared by value.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.ui.graphics.Color

data class PlatformPreset(
    val id: String,
    val name: String,
    val subtitle: String,
    val iconColor: Color,
    val defaultUrl: String
)
