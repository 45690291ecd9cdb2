package com.obtatra.autotext.remote

/** One entry of the version manifest: {versionName, versionCode, apkUrl, mandatory, releaseNotes}. */
data class UpdateInfo(
    val versionName: String,
    val versionCode: Long,
    val apkUrl: String,
    val mandatory: Boolean = false,
    val releaseNotes: String? = null
)

sealed class UpdateCheckResult {
    data class Available(val updateInfo: UpdateInfo) : UpdateCheckResult()
    object UpToDate : UpdateCheckResult()
    data class Error(val message: String) : UpdateCheckResult()
}
