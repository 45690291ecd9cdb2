package com.obtatra.autotext.data.license

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

enum class LicenseStatus { ACTIVE_LIFETIME, ACTIVE_SUBSCRIPTION, EXPIRED, INVALID }

data class LicenseInfo(val status: LicenseStatus, val licensedTo: String = "")

/**
 * Offline licence check. The key format and its checksum are the licence server's, and are not
 * part of this build, so no key can be verified offline: every key answers [LicenseStatus.INVALID].
 */
object LicenseManager {
    fun verifyLicenseKey(key: String): LicenseInfo = LicenseInfo(LicenseStatus.INVALID)

    /** The id the licence is bound to. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
