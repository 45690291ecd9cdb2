/*
 * Checks a saved license key against the license server at startup and mirrors the answer into the
 * stored subscription status. It posts the key and device details as JSON, reads the reply from
 * the success or error stream, and derives a suspended flag from several signals. Exceptions are
 * only logged, so this check does not stop startup.
 */
package com.obtatra.autotext.ui

import android.os.Build
import android.util.Log

import com.obtatra.autotext.data.SettingsRepository
import com.obtatra.autotext.data.license.LicenseManager
import com.obtatra.autotext.util.AppBranding

import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets

import org.json.JSONObject

suspend fun verifyLicenseOnStartup(
    settingsRepo: SettingsRepository,
    activity: MainActivity
) {
    try {
        val settings = settingsRepo.getSettings()
        val licenseKey = settings.licenseKey.trim()
        // A blank or whitespace-only key skips the check without any network call.
        if (licenseKey.isBlank()) return

        val deviceId = LicenseManager.getDeviceId(activity)
        val deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}"
        val urlStr = "${AppBranding.licenseUrl}/api/verify-license"
        val url = URL(urlStr)

        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.connectTimeout = 6000
        conn.readTimeout = 6000
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")

        val body = JSONObject().apply {
            put("licenseKey", licenseKey)
            put("deviceId", deviceId)
            put("deviceModel", deviceModel)
            put("appVersion", "2.0.7")
            put("fcmToken", settings.fcmDeviceToken)
        }

        conn.outputStream.use { os ->
            os.write(body.toString().toByteArray(StandardCharsets.UTF_8))
        }

        val responseCode = conn.responseCode
        // Non-2xx replies are read from the error stream, so their JSON can still mark the license
        // suspended.
        val stream = if (responseCode in 200..299) {
            conn.inputStream
        } else {
            conn.errorStream
        }
        // A missing stream becomes "{}", which has no status, so only the response code can then
        // mark suspension.
        val response = stream?.bufferedReader()?.use { it.readText() } ?: "{}"

        val json = JSONObject(response)
        val status = json.optString("status", "").uppercase()
        // Example: a 403 with body {} gives suspended true even though status is empty.
        val suspended = json.optBoolean("suspended", false) || status == "SUSPENDED" || status == "CANCELLED" || responseCode == 403

        // Only suspend when not already suspended; otherwise a valid response may reactivate
        if (suspended && !settings.subscriptionStatus.equals("SUSPENDED", ignoreCase = true)) {
            settingsRepo.updateSettings(settings.copy(subscriptionStatus = "SUSPENDED"))
        } else if (responseCode == 200 && json.optBoolean("valid", false)) {
            if (!settings.subscriptionStatus.equals("ACTIVE", ignoreCase = true)) {
                settingsRepo.updateSettings(settings.copy(subscriptionStatus = "ACTIVE"))
            }
        }
        Log.i("MainActivity", "Auto-binding check on startup: code $responseCode, status: $status")
    } catch (e: Exception) {
        Log.w("MainActivity", "Hardware binding startup check notice: ${e.message}")
    }
}
