/*
 * Shows a short toast telling the user whether auto-refill was enabled or disabled, chosen by the
 * flag.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast

private suspend fun toggleAutoBillingToast(context: Context, enabled: Boolean) {
    Toast.makeText(
        context,
        if (enabled) "✅ Auto-refill enabled (reloads 40 mins at <15 mins)"
        else "⏸️ Auto-refill disabled",
        Toast.LENGTH_SHORT
    ).show()
}
