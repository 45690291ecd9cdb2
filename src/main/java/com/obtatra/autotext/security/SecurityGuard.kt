package com.obtatra.autotext.security

import android.os.Build
import java.io.File

/** Root and tamper check shown by the status icon in the top bar. */
object SecurityGuard {
    private val suPaths = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su"
    )

    /** False on a test-keys build or where an su binary is present. */
    fun isDeviceTotallySecured(): Boolean =
        Build.TAGS?.contains("test-keys") != true && suPaths.none { File(it).exists() }
}
