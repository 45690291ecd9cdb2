/*
 * Copies chosen fields from a remote config's handset and voice JSON sections into a DataStore
 * preferences edit, then records the config's timestamp and who manages it.
 */
package com.obtatra.autotext.data

import androidx.datastore.preferences.core.MutablePreferences
import org.json.JSONObject

/**
 * Writes the `handset` and `voice` sections of a remote config into the
 * in-progress [MutablePreferences], then stamps
 * [SettingsRepository.LAST_REMOTE_CONFIG_TIMESTAMP] and
 * [SettingsRepository.REMOTE_CONFIG_MANAGED_BY].
 */
internal fun MutablePreferences.applyRemoteConfigEdit(
    handset: JSONObject?,
    voice: JSONObject?,
    timestamp: Long,
    json: JSONObject
) {
    // A blank or missing template is skipped, so it cannot clear the stored one. The three voice
    // strings below follow the same rule.
    handset?.optString("messageTemplate")?.takeIf { it.isNotBlank() }?.let {
        this[SettingsRepository.MESSAGE_TEMPLATE] = it
    }
    // The has() check means an absent key keeps the stored value. A present value of the wrong
    // type makes getInt throw, which abandons the whole edit.
    if (handset?.has("jitterDelaySeconds") == true) {
        this[SettingsRepository.JITTER_DELAY_SECONDS] = handset.getInt("jitterDelaySeconds")
    }
    if (handset?.has("muteNativeAutoReply") == true) {
        this[SettingsRepository.MUTE_NATIVE_AUTO_REPLY] =
            handset.getBoolean("muteNativeAutoReply")
    }
    if (handset?.has("outboundWebhookEnabled") == true) {
        this[SettingsRepository.OUTBOUND_WEBHOOK_ENABLED] =
            handset.getBoolean("outboundWebhookEnabled")
    }
    // An absent field keeps the stored URL; a present one, even empty, replaces it.
    handset?.takeIf { it.has("selectedOutboundWebhookUrl") }?.optString("selectedOutboundWebhookUrl")?.let {
        this[SettingsRepository.SELECTED_OUTBOUND_WEBHOOK_URL] = it
    }
    if (handset?.has("lockHandsetSettings") == true) {
        this[SettingsRepository.LOCK_HANDSET_SETTINGS] =
            handset.getBoolean("lockHandsetSettings")
    }

    voice?.optString("customGreeting")?.takeIf { it.isNotBlank() }?.let {
        this[SettingsRepository.VOICE_GREETING] = it
    }
    voice?.optString("systemPrompt")?.takeIf { it.isNotBlank() }?.let {
        this[SettingsRepository.VAPI_PROMPT] = it
    }
    voice?.optString("forwardingNumber")?.takeIf { it.isNotBlank() }?.let {
        this[SettingsRepository.VOICE_FORWARDING_NUMBER] = it
    }

    // Both stamps are written even when both sections are null. The fetcher compares later
    // responses against this timestamp, so an equal updatedAtMs is rejected next time.
    this[SettingsRepository.LAST_REMOTE_CONFIG_TIMESTAMP] = timestamp
    // A response without managedBy stores the fallback label.
    this[SettingsRepository.REMOTE_CONFIG_MANAGED_BY] =
        json.optString("managedBy", "Agency Partner")
}
