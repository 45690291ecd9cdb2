/*
 * Writes a given pro status into shared Compose state, recomposing anything that reads it.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.AutomationsScreenRefreshLicense(proStatus: Boolean, liveIsPro: MutableState<Boolean>) {
    liveIsPro.value = proStatus
}
