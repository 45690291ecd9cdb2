/*
 * Handles a failed one-tap charge by clearing isChargingOneTap first, then showing a short toast
 * with the exception message.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

private suspend fun oneTapChargeErrorToast(
    context: Context,
    e: Exception,
    isChargingOneTap: MutableState<Boolean>
) {
    isChargingOneTap.value = false
    Toast.makeText(context, "Connection error: ${e.message}", Toast.LENGTH_SHORT).show()
}
