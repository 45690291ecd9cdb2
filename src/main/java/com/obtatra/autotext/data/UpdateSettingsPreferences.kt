/*
 * Copies an AppSettings value into a DataStore MutablePreferences, one typed key per field, using
 * the key constants on SettingsRepository. Most fields are stored exactly as they are. The
 * schedule and the saved outbound webhook list are first turned into JSON strings with the
 * repository's Gson instance, so any code that reads them back must decode that JSON into the
 * matching types. The webhook secret and the agency id and name are the only fields not copied
 * straight across. The function only changes the receiver in memory; the writes are saved only
 * when that receiver belongs to a DataStore edit or updateData transaction.
 */
package com.obtatra.autotext.data

import androidx.datastore.preferences.core.MutablePreferences

import com.obtatra.autotext.util.AppBranding

/**
 * The function returns nothing and changes the receiver in place. It removes no key, so a key it
 * skips keeps its earlier stored value. Each key's value type must match the type of the
 * AppSettings property assigned to it, or the assignment will not compile. The repository argument
 * is used only for its gson instance.
 */
internal fun MutablePreferences.updateSettingsPreferences(settings: AppSettings, repository: SettingsRepository) {
    this[SettingsRepository.MASTER_ENABLED] = settings.masterEnabled
    this[SettingsRepository.MESSAGE_TEMPLATE] = settings.messageTemplate
    this[SettingsRepository.BUSINESS_NAME] = settings.businessName
    this[SettingsRepository.CUSTOMER_EMAIL] = settings.customerEmail
    this[SettingsRepository.JITTER_DELAY_SECONDS] = settings.jitterDelaySeconds
    this[SettingsRepository.COOLDOWN_HOURS] = settings.cooldownHours
    this[SettingsRepository.EXCLUDE_SAVED_CONTACTS] = settings.excludeSavedContacts
    this[SettingsRepository.BUSINESS_HOURS_ENABLED] = settings.businessHoursEnabled
    // The schedule is stored as a string because gson.toJson returns a String, so this key must be
    // a String key. Reading the schedule back means parsing this JSON into the schedule's type
    // again.
    this[SettingsRepository.SCHEDULE_JSON] = repository.gson.toJson(settings.schedule)
    this[SettingsRepository.REMOTE_ACCESS_ENABLED] = settings.remoteAccessEnabled
    this[SettingsRepository.REMOTE_ACCESS_PORT] = settings.remoteAccessPort
    this[SettingsRepository.REMOTE_UPDATE_URL] = settings.remoteUpdateUrl
    this[SettingsRepository.LICENSE_KEY] = settings.licenseKey
    this[SettingsRepository.REVOCATION_MANIFEST_URL] = settings.revocationManifestUrl
    this[SettingsRepository.SUBSCRIPTION_STATUS] = settings.subscriptionStatus
    this[SettingsRepository.WEBHOOK_ENABLED] = settings.webhookEnabled
    // A blank secret leaves the stored one untouched
    if (settings.webhookApiSecret.isNotBlank()) {
        // The isNotBlank check also skips whitespace-only input such as "   ". Because of this,
        // the function has no way to clear a stored secret; it can only replace it with a
        // non-blank value.
        this[SettingsRepository.WEBHOOK_API_SECRET] = settings.webhookApiSecret
    }
    this[SettingsRepository.FCM_DEVICE_TOKEN] = settings.fcmDeviceToken
    this[SettingsRepository.PREFERRED_SIM_SLOT] = settings.preferredSimSlot
    this[SettingsRepository.PREFERRED_SIM_SUBSCRIPTION_ID] = settings.preferredSimSubscriptionId
    this[SettingsRepository.OUTBOUND_WEBHOOK_ENABLED] = settings.outboundWebhookEnabled
    this[SettingsRepository.WEBHOOK_SUB_MISSED_CALL] = settings.webhookSubMissedCall
    this[SettingsRepository.WEBHOOK_SUB_SMS_SENT] = settings.webhookSubSmsSent
    this[SettingsRepository.WEBHOOK_SUB_SMS_RECEIVED] = settings.webhookSubSmsReceived
    this[SettingsRepository.WEBHOOK_SUB_CALL_COMPLETED] = settings.webhookSubCallCompleted
    this[SettingsRepository.WEBHOOK_SUB_VOICEMAIL] = settings.webhookSubVoicemail
    this[SettingsRepository.MUTE_NATIVE_AUTO_REPLY] = settings.muteNativeAutoReply
    this[SettingsRepository.SELECTED_OUTBOUND_WEBHOOK_URL] = settings.selectedOutboundWebhookUrl
    // The list is serialized the same way as the schedule. An empty list is still written, as the
    // JSON text "[]", so the previous list is overwritten rather than kept.
    this[SettingsRepository.SAVED_OUTBOUND_WEBHOOKS_JSON] = repository.gson.toJson(settings.savedOutboundWebhooks)
    this[SettingsRepository.VOICE_RECEPTIONIST_ENABLED] = settings.voiceReceptionistEnabled
    this[SettingsRepository.VOICE_FORWARDING_NUMBER] = settings.voiceReceptionistForwardingNumber
    this[SettingsRepository.VOICE_GREETING] = settings.voiceReceptionistGreeting
    this[SettingsRepository.VOICE_SUBSCRIPTION_ACTIVE] = settings.voiceSubscriptionActive
    this[SettingsRepository.VAPI_MODE] = settings.vapiMode
    this[SettingsRepository.VAPI_API_KEY] = settings.vapiApiKey
    this[SettingsRepository.VAPI_ASSISTANT_ID] = settings.vapiAssistantId
    this[SettingsRepository.VAPI_PHONE_NUMBER_ID] = settings.vapiPhoneNumberId
    this[SettingsRepository.CONTRACTOR_STATUS] = settings.contractorStatus
    this[SettingsRepository.CONTRACTOR_ACTIVITY] = settings.contractorActivity
    this[SettingsRepository.CONTRACTOR_GOAL] = settings.contractorGoal
    this[SettingsRepository.CONTRACTOR_GOAL_LINK] = settings.contractorGoalLink
    this[SettingsRepository.POST_CALL_SMS_ENABLED] = settings.postCallSmsEnabled
    this[SettingsRepository.POST_CALL_SMS_TEMPLATE] = settings.postCallSmsTemplate
    this[SettingsRepository.POST_CALL_EMERGENCY_ONLY] = settings.postCallEmergencyOnly
    this[SettingsRepository.VOICE_AGENT_NAME] = settings.voiceAgentName
    this[SettingsRepository.VOICE_INDUSTRY_TRADE] = settings.voiceIndustryTrade
    this[SettingsRepository.VOICE_EMERGENCY_KEYWORDS] = settings.voiceEmergencyKeywords
    this[SettingsRepository.VOICE_AFTER_HOURS_MODE] = settings.voiceAfterHoursMode
    this[SettingsRepository.VOICE_WIZARD_COMPLETED] = settings.voiceWizardCompleted
    this[SettingsRepository.VAPI_PROMPT] = settings.vapiPrompt
    this[SettingsRepository.VAPI_TEMPERATURE] = settings.vapiTemperature
    this[SettingsRepository.VAPI_MODEL] = settings.vapiModel
    this[SettingsRepository.VAPI_VOICE_ID] = settings.vapiVoiceId
    this[SettingsRepository.VAPI_VOICE_PROVIDER] = settings.vapiVoiceProvider
    this[SettingsRepository.DASHBOARD_CARD_ORDER] = settings.dashboardCardOrder
    this[SettingsRepository.DASHBOARD_HIDDEN_CARDS] = settings.dashboardHiddenCards
    this[SettingsRepository.REVENUE] = settings.revenue
    this[SettingsRepository.PERMISSIONS_ONBOARDING_COMPLETED] = settings.permissionsOnboardingCompleted
    this[SettingsRepository.AI_SMS_MASTER_ENABLED] = settings.aiSmsMasterEnabled
    this[SettingsRepository.AI_SMS_VOICE_POST_CALL_ENABLED] = settings.aiSmsVoicePostCallEnabled
    this[SettingsRepository.AI_SMS_INBOUND_AGENT_ENABLED] = settings.aiSmsInboundAgentEnabled
    this[SettingsRepository.AI_SMS_SCOPE] = settings.aiSmsScope
    this[SettingsRepository.AI_SMS_BUSINESS_SERVICE_TYPE] = settings.aiSmsBusinessServiceType
    this[SettingsRepository.AI_SMS_SHOP_ADDRESS] = settings.aiSmsShopAddress
    this[SettingsRepository.AI_SMS_SHOP_INSTRUCTIONS] = settings.aiSmsShopInstructions
    this[SettingsRepository.AI_SMS_CALENDAR_CONNECTED] = settings.aiSmsCalendarConnected
    this[SettingsRepository.AI_SMS_CALENDAR_EMAIL] = settings.aiSmsCalendarEmail
    this[SettingsRepository.AI_SMS_CALENDAR_ACCOUNT_NAME] = settings.aiSmsCalendarAccountName
    this[SettingsRepository.AI_SMS_CALENDAR_ID] = settings.aiSmsCalendarId
    this[SettingsRepository.AI_SMS_CALENDAR_DISPLAY_NAME] = settings.aiSmsCalendarDisplayName
    this[SettingsRepository.AI_SMS_CALENDAR_COLOR] = settings.aiSmsCalendarColor
    this[SettingsRepository.AI_SMS_CALENDAR_WORKING_HOURS] = settings.aiSmsCalendarWorkingHours
    this[SettingsRepository.AI_SMS_SLOT_DURATION_MINUTES] = settings.aiSmsSlotDurationMinutes
    this[SettingsRepository.AI_SMS_TRAVEL_BUFFER_MINUTES] = settings.aiSmsTravelBufferMinutes
    this[SettingsRepository.AI_SMS_AUTO_PAUSE_ON_HUMAN_REPLY] = settings.aiSmsAutoPauseOnHumanReply
    this[SettingsRepository.AI_SMS_MAX_REPLIES_PER_CONTACT] = settings.aiSmsMaxRepliesPerContact
    this[SettingsRepository.AI_SMS_EMERGENCY_ALERTS_ENABLED] = settings.aiSmsEmergencyAlertsEnabled
    this[SettingsRepository.AI_SMS_TAKEOVER_RESET_TIMESTAMP] = settings.aiSmsTakeoverResetTimestamp
    // ifBlank swaps in the branding id when agencyId is empty or whitespace only. For example, ""
    // is stored as AppBranding.agencyId, while " x1 " is kept as " x1 " because it is not trimmed.
    this[SettingsRepository.AGENCY_ID] = settings.agencyId.ifBlank { AppBranding.agencyId }
    // A blank agency name falls back to AppBranding.appName. That is the app's name, not a
    // separate agency name, so the stored agency name is never blank.
    this[SettingsRepository.AGENCY_NAME] = settings.agencyName.ifBlank { AppBranding.appName }
    this[SettingsRepository.LOCK_HANDSET_SETTINGS] = settings.lockHandsetSettings
    // This field and REMOTE_CONFIG_MANAGED_BY are written back exactly as given, like every other
    // field. A caller that saves an AppSettings it read earlier therefore also rewrites both
    // values with what it read.
    this[SettingsRepository.LAST_REMOTE_CONFIG_TIMESTAMP] = settings.lastRemoteConfigTimestamp
    this[SettingsRepository.REMOTE_CONFIG_MANAGED_BY] = settings.remoteConfigManagedBy
}
