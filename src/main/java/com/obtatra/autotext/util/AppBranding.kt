package com.obtatra.autotext.util

/**
 * White-label constants and the base URLs of the outside services. Each URL defaults to the one
 * the app calls in production and is overridden by a JVM system property when that is set.
 */
object AppBranding {
    /**
     * The URLs are getters that re-read their property on each access. Tests can point one at a
     * local server and clear it afterwards.
     */
    const val appName = "Missed Call AutoText"
    const val agencyId = "direct"

    /** Base URL of the licence check (POST /api/verify-license). */
    val licenseUrl: String get() = System.getProperty("autotext.licenseUrl") ?: "https://appbackend.example"

    /** Base URL of the other backend calls (config, usage, billing, push token, test call). */
    val backendUrl: String get() = System.getProperty("autotext.backendUrl") ?: "https://appbackend.example"

    /** Base URL of the voice assistant service (/api/vapi/...). */
    val assistantUrl: String get() = System.getProperty("autotext.assistantUrl") ?: "https://assistant-api.example"
}
