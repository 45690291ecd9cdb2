package com.obtatra.autotext.remote

import android.content.Context
import android.util.Log
import com.obtatra.autotext.data.license.LicenseManager
import com.obtatra.autotext.util.AppBranding
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Sends this device's push token, with its licence key, to the backend so pushes can reach it. */
object FCMWebhookService {
    suspend fun registerDeviceToken(context: Context, token: String, licenseKey: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val conn = URL("${AppBranding.backendUrl}/api/fcm/register").openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 6000
            conn.readTimeout = 6000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            val body = JSONObject().put("token", token).put("licenseKey", licenseKey).put("deviceId", LicenseManager.getDeviceId(context))
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            conn.responseCode in 200..299
        } catch (e: Exception) {
            Log.w("FCMWebhookService", "Push token registration failed: ${e.message}")
            false
        }
    }
}
