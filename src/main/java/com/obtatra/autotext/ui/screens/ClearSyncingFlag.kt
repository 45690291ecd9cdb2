/*
 * Resets the shared isSyncingFromVapi state to false, ending the sync.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.runtime.MutableState

internal suspend fun clearSyncingFlag(isSyncingFromVapi: MutableState<Boolean>) {
    isSyncingFromVapi.value = false
}
