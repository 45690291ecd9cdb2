/*
 * Clears the saving flag after a failed save and shows an offline status carrying the exception
 * message.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.runtime.MutableState

internal fun showSaveError(
    e: Exception,
    isSavingToVapi: MutableState<Boolean>,
    saveStatusMessage: MutableState<String>,
) {
    isSavingToVapi.value = false
    saveStatusMessage.value = "Saved locally on device (Offline: ${e.message})"
}
