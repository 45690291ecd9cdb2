package com.obtatra.autotext.remote

import android.content.Context
import android.util.Log
import com.obtatra.autotext.data.license.LicenseManager
import com.obtatra.autotext.util.AppBranding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Sends this device's push token, with its licence key, to the backend so pushes can reach it. */
object FCMWebhookService {
    suspend fun registerDeviceToken(context: Context, token: String, licenseKey: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val body = JSONObject().put("token", token).put("licenseKey", licenseKey).put("deviceId", LicenseManager.getDeviceId(context))
            postJson("${AppBranding.backendUrl}/api/fcm/register", body, 6000).responseCode in 200..299
        } catch (e: Exception) {
            Log.w("FCMWebhookService", "Push token registration failed: ${e.message}")
            false
        }
    }
}
