/*
 * Shows a brief toast telling the user whether auto-refill is now on or off.
 */
package com.obtatra.autotext.ui.screens

import android.content.Context
import android.widget.Toast

fun showAutoBillingToast(context: Context, enabled: Boolean) {
    // The enabled message states the refill amounts as literal text, not from any variable.
    val message = if (enabled) {
        "✅ Auto-refill enabled (reloads 40 mins at <15 mins)"
    } else {
        "⏸️ Auto-refill disabled"
    }
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
