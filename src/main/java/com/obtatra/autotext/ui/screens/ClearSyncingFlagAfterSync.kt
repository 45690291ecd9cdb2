/*
 * File-private helper that resets the isSyncingFromVapi state to false.
 */
package com.obtatra.autotext.ui.screens

import androidx.compose.runtime.MutableState

private suspend fun clearSyncingFlagAfterSync(isSyncingFromVapi: MutableState<Boolean>) {
    isSyncingFromVapi.value = false
}
