package com.obtatra.autotext.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.obtatra.autotext.util.AppBranding
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/** Reads and writes [AppSettings] in the app's preferences DataStore. */
class SettingsRepository(val context: Context) {
    val gson = Gson()

    val settingsFlow: Flow<AppSettings> = context.dataStore.data.map { p -> toSettings(p) }

    private fun toSettings(p: Preferences): AppSettings {
        val d = AppSettings()
        return AppSettings(
            masterEnabled = p[MASTER_ENABLED] ?: d.masterEnabled,
            messageTemplate = p[MESSAGE_TEMPLATE] ?: d.messageTemplate,
            businessName = p[BUSINESS_NAME] ?: d.businessName,
            customerEmail = p[CUSTOMER_EMAIL] ?: d.customerEmail,
            jitterDelaySeconds = p[JITTER_DELAY_SECONDS] ?: d.jitterDelaySeconds,
            cooldownHours = p[COOLDOWN_HOURS] ?: d.cooldownHours,
            excludeSavedContacts = p[EXCLUDE_SAVED_CONTACTS] ?: d.excludeSavedContacts,
            businessHoursEnabled = p[BUSINESS_HOURS_ENABLED] ?: d.businessHoursEnabled,
            remoteAccessEnabled = p[REMOTE_ACCESS_ENABLED] ?: d.remoteAccessEnabled,
            remoteAccessPort = p[REMOTE_ACCESS_PORT] ?: d.remoteAccessPort,
            remoteUpdateUrl = p[REMOTE_UPDATE_URL] ?: d.remoteUpdateUrl,
            licenseKey = p[LICENSE_KEY] ?: d.licenseKey,
            revocationManifestUrl = p[REVOCATION_MANIFEST_URL] ?: d.revocationManifestUrl,
            subscriptionStatus = p[SUBSCRIPTION_STATUS] ?: d.subscriptionStatus,
            webhookEnabled = p[WEBHOOK_ENABLED] ?: d.webhookEnabled,
            webhookApiSecret = p[WEBHOOK_API_SECRET] ?: d.webhookApiSecret,
            fcmDeviceToken = p[FCM_DEVICE_TOKEN] ?: d.fcmDeviceToken,
            preferredSimSlot = p[PREFERRED_SIM_SLOT] ?: d.preferredSimSlot,
            preferredSimSubscriptionId = p[PREFERRED_SIM_SUBSCRIPTION_ID] ?: d.preferredSimSubscriptionId,
            outboundWebhookEnabled = p[OUTBOUND_WEBHOOK_ENABLED] ?: d.outboundWebhookEnabled,
            webhookSubMissedCall = p[WEBHOOK_SUB_MISSED_CALL] ?: d.webhookSubMissedCall,
            webhookSubSmsSent = p[WEBHOOK_SUB_SMS_SENT] ?: d.webhookSubSmsSent,
            webhookSubSmsReceived = p[WEBHOOK_SUB_SMS_RECEIVED] ?: d.webhookSubSmsReceived,
            webhookSubCallCompleted = p[WEBHOOK_SUB_CALL_COMPLETED] ?: d.webhookSubCallCompleted,
            webhookSubVoicemail = p[WEBHOOK_SUB_VOICEMAIL] ?: d.webhookSubVoicemail,
            muteNativeAutoReply = p[MUTE_NATIVE_AUTO_REPLY] ?: d.muteNativeAutoReply,
            selectedOutboundWebhookUrl = p[SELECTED_OUTBOUND_WEBHOOK_URL] ?: d.selectedOutboundWebhookUrl,
            voiceReceptionistEnabled = p[VOICE_RECEPTIONIST_ENABLED] ?: d.voiceReceptionistEnabled,
            voiceReceptionistForwardingNumber = p[VOICE_FORWARDING_NUMBER] ?: d.voiceReceptionistForwardingNumber,
            voiceReceptionistGreeting = p[VOICE_GREETING] ?: d.voiceReceptionistGreeting,
            voiceSubscriptionActive = p[VOICE_SUBSCRIPTION_ACTIVE] ?: d.voiceSubscriptionActive,
            vapiMode = p[VAPI_MODE] ?: d.vapiMode,
            vapiApiKey = p[VAPI_API_KEY] ?: d.vapiApiKey,
            vapiAssistantId = p[VAPI_ASSISTANT_ID] ?: d.vapiAssistantId,
            vapiPhoneNumberId = p[VAPI_PHONE_NUMBER_ID] ?: d.vapiPhoneNumberId,
            contractorStatus = p[CONTRACTOR_STATUS] ?: d.contractorStatus,
            contractorActivity = p[CONTRACTOR_ACTIVITY] ?: d.contractorActivity,
            contractorGoal = p[CONTRACTOR_GOAL] ?: d.contractorGoal,
            contractorGoalLink = p[CONTRACTOR_GOAL_LINK] ?: d.contractorGoalLink,
            postCallSmsEnabled = p[POST_CALL_SMS_ENABLED] ?: d.postCallSmsEnabled,
            postCallSmsTemplate = p[POST_CALL_SMS_TEMPLATE] ?: d.postCallSmsTemplate,
            postCallEmergencyOnly = p[POST_CALL_EMERGENCY_ONLY] ?: d.postCallEmergencyOnly,
            voiceAgentName = p[VOICE_AGENT_NAME] ?: d.voiceAgentName,
            voiceIndustryTrade = p[VOICE_INDUSTRY_TRADE] ?: d.voiceIndustryTrade,
            voiceEmergencyKeywords = p[VOICE_EMERGENCY_KEYWORDS] ?: d.voiceEmergencyKeywords,
            voiceAfterHoursMode = p[VOICE_AFTER_HOURS_MODE] ?: d.voiceAfterHoursMode,
            voiceWizardCompleted = p[VOICE_WIZARD_COMPLETED] ?: d.voiceWizardCompleted,
            vapiPrompt = p[VAPI_PROMPT] ?: d.vapiPrompt,
            vapiTemperature = p[VAPI_TEMPERATURE] ?: d.vapiTemperature,
            vapiModel = p[VAPI_MODEL] ?: d.vapiModel,
            vapiVoiceId = p[VAPI_VOICE_ID] ?: d.vapiVoiceId,
            vapiVoiceProvider = p[VAPI_VOICE_PROVIDER] ?: d.vapiVoiceProvider,
            dashboardCardOrder = p[DASHBOARD_CARD_ORDER] ?: d.dashboardCardOrder,
            dashboardHiddenCards = p[DASHBOARD_HIDDEN_CARDS] ?: d.dashboardHiddenCards,
            permissionsOnboardingCompleted = p[PERMISSIONS_ONBOARDING_COMPLETED] ?: d.permissionsOnboardingCompleted,
            aiSmsMasterEnabled = p[AI_SMS_MASTER_ENABLED] ?: d.aiSmsMasterEnabled,
            aiSmsVoicePostCallEnabled = p[AI_SMS_VOICE_POST_CALL_ENABLED] ?: d.aiSmsVoicePostCallEnabled,
            aiSmsInboundAgentEnabled = p[AI_SMS_INBOUND_AGENT_ENABLED] ?: d.aiSmsInboundAgentEnabled,
            aiSmsScope = p[AI_SMS_SCOPE] ?: d.aiSmsScope,
            aiSmsBusinessServiceType = p[AI_SMS_BUSINESS_SERVICE_TYPE] ?: d.aiSmsBusinessServiceType,
            aiSmsShopAddress = p[AI_SMS_SHOP_ADDRESS] ?: d.aiSmsShopAddress,
            aiSmsShopInstructions = p[AI_SMS_SHOP_INSTRUCTIONS] ?: d.aiSmsShopInstructions,
            aiSmsCalendarConnected = p[AI_SMS_CALENDAR_CONNECTED] ?: d.aiSmsCalendarConnected,
            aiSmsCalendarEmail = p[AI_SMS_CALENDAR_EMAIL] ?: d.aiSmsCalendarEmail,
            aiSmsCalendarAccountName = p[AI_SMS_CALENDAR_ACCOUNT_NAME] ?: d.aiSmsCalendarAccountName,
            aiSmsCalendarId = p[AI_SMS_CALENDAR_ID] ?: d.aiSmsCalendarId,
            aiSmsCalendarDisplayName = p[AI_SMS_CALENDAR_DISPLAY_NAME] ?: d.aiSmsCalendarDisplayName,
            aiSmsCalendarColor = p[AI_SMS_CALENDAR_COLOR] ?: d.aiSmsCalendarColor,
            aiSmsCalendarWorkingHours = p[AI_SMS_CALENDAR_WORKING_HOURS] ?: d.aiSmsCalendarWorkingHours,
            aiSmsSlotDurationMinutes = p[AI_SMS_SLOT_DURATION_MINUTES] ?: d.aiSmsSlotDurationMinutes,
            aiSmsTravelBufferMinutes = p[AI_SMS_TRAVEL_BUFFER_MINUTES] ?: d.aiSmsTravelBufferMinutes,
            aiSmsAutoPauseOnHumanReply = p[AI_SMS_AUTO_PAUSE_ON_HUMAN_REPLY] ?: d.aiSmsAutoPauseOnHumanReply,
            aiSmsMaxRepliesPerContact = p[AI_SMS_MAX_REPLIES_PER_CONTACT] ?: d.aiSmsMaxRepliesPerContact,
            aiSmsEmergencyAlertsEnabled = p[AI_SMS_EMERGENCY_ALERTS_ENABLED] ?: d.aiSmsEmergencyAlertsEnabled,
            aiSmsTakeoverResetTimestamp = p[AI_SMS_TAKEOVER_RESET_TIMESTAMP] ?: d.aiSmsTakeoverResetTimestamp,
            agencyId = p[AGENCY_ID] ?: AppBranding.agencyId,
            agencyName = p[AGENCY_NAME] ?: AppBranding.appName,
            lockHandsetSettings = p[LOCK_HANDSET_SETTINGS] ?: d.lockHandsetSettings,
            lastRemoteConfigTimestamp = p[LAST_REMOTE_CONFIG_TIMESTAMP] ?: d.lastRemoteConfigTimestamp,
            remoteConfigManagedBy = p[REMOTE_CONFIG_MANAGED_BY] ?: d.remoteConfigManagedBy,
            revenue = p[REVENUE] ?: d.revenue,
            schedule = p[SCHEDULE_JSON]?.let { runCatching { gson.fromJson(it, AppSchedule::class.java) }.getOrNull() } ?: d.schedule,
            savedOutboundWebhooks = p[SAVED_OUTBOUND_WEBHOOKS_JSON]?.let { runCatching { gson.fromJson(it, Array<String>::class.java).toList() }.getOrNull() } ?: d.savedOutboundWebhooks
        )
    }

    /** The stored settings; creates the webhook API secret the first time none is stored. */
    suspend fun getSettings(): AppSettings {
        val settings = settingsFlow.first()
        if (settings.webhookApiSecret.isNotBlank()) return settings
        val secret = newSecret()
        context.dataStore.edit { it.applyWebhookSecretEdit(secret) }
        return settings.copy(webhookApiSecret = secret)
    }

    suspend fun updateSettings(settings: AppSettings) {
        context.dataStore.edit { it.updateSettingsPreferences(settings, this) }
    }

    suspend fun updateSettings(current: AppSettings, modifier: (AppSettings) -> AppSettings) = updateSettings(modifier(current))

    suspend fun saveFcmToken(token: String) {
        context.dataStore.edit { it.saveFcmTokenEdit(token) }
    }

    suspend fun setMasterEnabled(enabled: Boolean) {
        context.dataStore.edit { it.setMasterEnabledEdit(enabled) }
    }

    suspend fun regenerateWebhookSecret(): String {
        val secret = newSecret()
        context.dataStore.edit { it.regenerateWebhookSecretEdit(secret) }
        return secret
    }

    suspend fun resetAiSmsTakeoverCooldowns() {
        context.dataStore.edit { it.resetAiSmsTakeoverCooldownsEdit(System.currentTimeMillis()) }
    }

    private fun newSecret() = UUID.randomUUID().toString().replace("-", "")

    companion object {
        val SCHEDULE_JSON = stringPreferencesKey("schedule_json")
        val SAVED_OUTBOUND_WEBHOOKS_JSON = stringPreferencesKey("saved_outbound_webhooks_json")
        val MASTER_ENABLED = booleanPreferencesKey("master_enabled")
        val MESSAGE_TEMPLATE = stringPreferencesKey("message_template")
        val BUSINESS_NAME = stringPreferencesKey("business_name")
        val CUSTOMER_EMAIL = stringPreferencesKey("customer_email")
        val JITTER_DELAY_SECONDS = intPreferencesKey("jitter_delay_seconds")
        val COOLDOWN_HOURS = intPreferencesKey("cooldown_hours")
        val EXCLUDE_SAVED_CONTACTS = booleanPreferencesKey("exclude_saved_contacts")
        val BUSINESS_HOURS_ENABLED = booleanPreferencesKey("business_hours_enabled")
        val REMOTE_ACCESS_ENABLED = booleanPreferencesKey("remote_access_enabled")
        val REMOTE_ACCESS_PORT = intPreferencesKey("remote_access_port")
        val REMOTE_UPDATE_URL = stringPreferencesKey("remote_update_url")
        val LICENSE_KEY = stringPreferencesKey("license_key")
        val REVOCATION_MANIFEST_URL = stringPreferencesKey("revocation_manifest_url")
        val SUBSCRIPTION_STATUS = stringPreferencesKey("subscription_status")
        val WEBHOOK_ENABLED = booleanPreferencesKey("webhook_enabled")
        val WEBHOOK_API_SECRET = stringPreferencesKey("webhook_api_secret")
        val FCM_DEVICE_TOKEN = stringPreferencesKey("fcm_device_token")
        val PREFERRED_SIM_SLOT = intPreferencesKey("preferred_sim_slot")
        val PREFERRED_SIM_SUBSCRIPTION_ID = intPreferencesKey("preferred_sim_subscription_id")
        val OUTBOUND_WEBHOOK_ENABLED = booleanPreferencesKey("outbound_webhook_enabled")
        val WEBHOOK_SUB_MISSED_CALL = booleanPreferencesKey("webhook_sub_missed_call")
        val WEBHOOK_SUB_SMS_SENT = booleanPreferencesKey("webhook_sub_sms_sent")
        val WEBHOOK_SUB_SMS_RECEIVED = booleanPreferencesKey("webhook_sub_sms_received")
        val WEBHOOK_SUB_CALL_COMPLETED = booleanPreferencesKey("webhook_sub_call_completed")
        val WEBHOOK_SUB_VOICEMAIL = booleanPreferencesKey("webhook_sub_voicemail")
        val MUTE_NATIVE_AUTO_REPLY = booleanPreferencesKey("mute_native_auto_reply")
        val SELECTED_OUTBOUND_WEBHOOK_URL = stringPreferencesKey("selected_outbound_webhook_url")
        val VOICE_RECEPTIONIST_ENABLED = booleanPreferencesKey("voice_receptionist_enabled")
        val VOICE_FORWARDING_NUMBER = stringPreferencesKey("voice_forwarding_number")
        val VOICE_GREETING = stringPreferencesKey("voice_greeting")
        val VOICE_SUBSCRIPTION_ACTIVE = booleanPreferencesKey("voice_subscription_active")
        val VAPI_MODE = stringPreferencesKey("vapi_mode")
        val VAPI_API_KEY = stringPreferencesKey("vapi_api_key")
        val VAPI_ASSISTANT_ID = stringPreferencesKey("vapi_assistant_id")
        val VAPI_PHONE_NUMBER_ID = stringPreferencesKey("vapi_phone_number_id")
        val CONTRACTOR_STATUS = stringPreferencesKey("contractor_status")
        val CONTRACTOR_ACTIVITY = stringPreferencesKey("contractor_activity")
        val CONTRACTOR_GOAL = stringPreferencesKey("contractor_goal")
        val CONTRACTOR_GOAL_LINK = stringPreferencesKey("contractor_goal_link")
        val POST_CALL_SMS_ENABLED = booleanPreferencesKey("post_call_sms_enabled")
        val POST_CALL_SMS_TEMPLATE = stringPreferencesKey("post_call_sms_template")
        val POST_CALL_EMERGENCY_ONLY = booleanPreferencesKey("post_call_emergency_only")
        val VOICE_AGENT_NAME = stringPreferencesKey("voice_agent_name")
        val VOICE_INDUSTRY_TRADE = stringPreferencesKey("voice_industry_trade")
        val VOICE_EMERGENCY_KEYWORDS = stringPreferencesKey("voice_emergency_keywords")
        val VOICE_AFTER_HOURS_MODE = stringPreferencesKey("voice_after_hours_mode")
        val VOICE_WIZARD_COMPLETED = booleanPreferencesKey("voice_wizard_completed")
        val VAPI_PROMPT = stringPreferencesKey("vapi_prompt")
        val VAPI_TEMPERATURE = floatPreferencesKey("vapi_temperature")
        val VAPI_MODEL = stringPreferencesKey("vapi_model")
        val VAPI_VOICE_ID = stringPreferencesKey("vapi_voice_id")
        val VAPI_VOICE_PROVIDER = stringPreferencesKey("vapi_voice_provider")
        val DASHBOARD_CARD_ORDER = stringPreferencesKey("dashboard_card_order")
        val DASHBOARD_HIDDEN_CARDS = stringSetPreferencesKey("dashboard_hidden_cards")
        val PERMISSIONS_ONBOARDING_COMPLETED = booleanPreferencesKey("permissions_onboarding_completed")
        val AI_SMS_MASTER_ENABLED = booleanPreferencesKey("ai_sms_master_enabled")
        val AI_SMS_VOICE_POST_CALL_ENABLED = booleanPreferencesKey("ai_sms_voice_post_call_enabled")
        val AI_SMS_INBOUND_AGENT_ENABLED = booleanPreferencesKey("ai_sms_inbound_agent_enabled")
        val AI_SMS_SCOPE = stringPreferencesKey("ai_sms_scope")
        val AI_SMS_BUSINESS_SERVICE_TYPE = stringPreferencesKey("ai_sms_business_service_type")
        val AI_SMS_SHOP_ADDRESS = stringPreferencesKey("ai_sms_shop_address")
        val AI_SMS_SHOP_INSTRUCTIONS = stringPreferencesKey("ai_sms_shop_instructions")
        val AI_SMS_CALENDAR_CONNECTED = booleanPreferencesKey("ai_sms_calendar_connected")
        val AI_SMS_CALENDAR_EMAIL = stringPreferencesKey("ai_sms_calendar_email")
        val AI_SMS_CALENDAR_ACCOUNT_NAME = stringPreferencesKey("ai_sms_calendar_account_name")
        val AI_SMS_CALENDAR_ID = stringPreferencesKey("ai_sms_calendar_id")
        val AI_SMS_CALENDAR_DISPLAY_NAME = stringPreferencesKey("ai_sms_calendar_display_name")
        val AI_SMS_CALENDAR_COLOR = stringPreferencesKey("ai_sms_calendar_color")
        val AI_SMS_CALENDAR_WORKING_HOURS = stringPreferencesKey("ai_sms_calendar_working_hours")
        val AI_SMS_SLOT_DURATION_MINUTES = intPreferencesKey("ai_sms_slot_duration_minutes")
        val AI_SMS_TRAVEL_BUFFER_MINUTES = intPreferencesKey("ai_sms_travel_buffer_minutes")
        val AI_SMS_AUTO_PAUSE_ON_HUMAN_REPLY = booleanPreferencesKey("ai_sms_auto_pause_on_human_reply")
        val AI_SMS_MAX_REPLIES_PER_CONTACT = intPreferencesKey("ai_sms_max_replies_per_contact")
        val AI_SMS_EMERGENCY_ALERTS_ENABLED = booleanPreferencesKey("ai_sms_emergency_alerts_enabled")
        val AI_SMS_TAKEOVER_RESET_TIMESTAMP = longPreferencesKey("ai_sms_takeover_reset_timestamp")
        val AGENCY_ID = stringPreferencesKey("agency_id")
        val AGENCY_NAME = stringPreferencesKey("agency_name")
        val LOCK_HANDSET_SETTINGS = booleanPreferencesKey("lock_handset_settings")
        val LAST_REMOTE_CONFIG_TIMESTAMP = longPreferencesKey("last_remote_config_timestamp")
        val REMOTE_CONFIG_MANAGED_BY = stringPreferencesKey("remote_config_managed_by")
        val REVENUE = intPreferencesKey("revenue")
    }
}
