/*
 * Ends a failed sync by always clearing isSyncingFromVapi and showing the exception message as a
 * toast only when showToast is true.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal suspend fun syncFailureToast(
    showToast: Boolean,
    context: Context,
    e: Exception,
    isSyncingFromVapi: MutableState<Boolean>
) {
    isSyncingFromVapi.value = false
    if (showToast) Toast.makeText(context, "Sync note: ${e.message}", Toast.LENGTH_SHORT).show()
}
