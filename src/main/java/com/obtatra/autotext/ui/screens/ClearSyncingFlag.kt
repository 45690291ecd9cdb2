package com.obtatra.autotext.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Releases the syncing flag; it has no other effect.
 */
private suspend fun clearSyncingFlag(isSyncingFromVapi: MutableState<Boolean>) {
    isSyncingFromVapi.value = false
}
