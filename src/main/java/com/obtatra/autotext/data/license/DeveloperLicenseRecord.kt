package com.obtatra.autotext.data.license

/** One licence key issued to a customer in the developer / agency ledger. */
data class DeveloperLicenseRecord(
    val customerName: String,
    val licenseKey: String,
    val createdAt: Long = System.currentTimeMillis(),
    val isRevoked: Boolean = false
)
