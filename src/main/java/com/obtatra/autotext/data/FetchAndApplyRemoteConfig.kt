/*
 * Downloads the remote config for a license key and, when the server reports success with an
 * updatedAtMs newer than the stored one, writes it to the settings DataStore in a single edit.
 * Returns true only after that edit completes. A blank key, a non-200 status, a false success
 * flag, a stale or missing config, or any exception gives false.
 */
package com.obtatra.autotext.data

import android.util.Log
import androidx.datastore.preferences.core.edit
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.json.JSONObject
import com.obtatra.autotext.util.AppBranding

internal suspend fun SettingsRepository.fetchAndApplyRemoteConfig(
    licenseKey: String,
    serverBaseUrl: String = AppBranding.backendUrl
): Boolean = withContext(Dispatchers.IO) {
    try {
        if (licenseKey.isBlank()) return@withContext false
        // The key is trimmed before encoding so surrounding spaces never reach the query string.
        val encodedKey = URLEncoder.encode(licenseKey.trim(), "UTF-8")
        val url = URL("$serverBaseUrl/api/appliance/config?key=$encodedKey")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.connectTimeout = 6000
        conn.readTimeout = 6000

        // Reading responseCode sends the request, bounded by the 6000 ms timeouts.
        if (conn.responseCode != 200) return@withContext false

        val response = conn.inputStream.bufferedReader().use { it.readText() }
        val json = JSONObject(response)

        val success = json.optBoolean("success", false)
        if (!success) return@withContext false

        // Example: with a stored timestamp of 0, a response lacking updatedAtMs reads as 0 and
        // fails the newer-than check below.
        val updatedAtMs = json.optLong("updatedAtMs", 0L)
        val currentSettings = settingsFlow.first()
        val lastSeenMs = currentSettings.lastRemoteConfigTimestamp

        // Only accept newer server configs
        if (updatedAtMs <= lastSeenMs) return@withContext false

        // A newer response without a config object is rejected before any write, so the stored
        // timestamp is not advanced.
        val config = json.optJSONObject("config") ?: return@withContext false
        val handset = config.optJSONObject("handset")
        val voice = config.optJSONObject("voice")

        context.dataStore.edit { prefs ->
            prefs.applyRemoteConfigEdit(handset, voice, updatedAtMs, json)
        }

        Log.i("SettingsRepository", "Applied remote config update from cloud ($updatedAtMs)")
        true
    } catch (e: Exception) {
        // This also catches JSON type errors thrown inside the edit block, so callers only ever
        // see false.
        Log.w("SettingsRepository", "Remote config sync failed: ${e.message}")
        false
    }
}
