package com.obtatra.autotext.util

/**
 * The MMI codes that turn conditional call forwarding (busy / no answer / unreachable) on and off
 * for the user's carrier, dialled through ACTION_DIAL.
 */
data class CarrierForwardingCodes(val activateCode: String, val deactivateCode: String) {
    companion object {
        /** Verizon-style CDMA codes for Verizon and US Cellular; GSM codes for everyone else. */
        fun forCarrier(carrierCode: String, forwardingNumber: String): CarrierForwardingCodes {
            // Keeps only digits and '+', e.g. "(555) 123-4567" becomes "5551234567".
            val number = forwardingNumber.filter { it.isDigit() || it == '+' }
            val carrier = carrierCode.uppercase()
            // Matching is case-insensitive. "VZW" must be the whole code, while the other names
            // may appear anywhere in it.
            return if (carrier.contains("VERIZON") || carrier == "VZW" || carrier.contains("US_CELLULAR")) {
                CarrierForwardingCodes("*71$number", "*73")
            } else {
                // An empty number still gives "**004*#".
                CarrierForwardingCodes("**004*$number#", "##004#")
            }
        }
    }
}
