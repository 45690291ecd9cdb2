/*
 * Tests the data layer directly under Robolectric: the settings store, remote-config merging
 * against a local HTTP server, the developer licence ledger, and the Room DAOs for notifications,
 * voice calls and call logs. Each test writes through the app's SettingsRepository, registry or
 * database. It then reads the result straight back, from a flow's first emission or a direct
 * getter, with no waiting in between. So every check depends on a write being visible to the very
 * next read.
 */
package com.obtatra.autotext.data

import androidx.test.core.app.ApplicationProvider
import com.obtatra.autotext.App
import com.obtatra.autotext.data.db.AppNotificationEvent
import com.obtatra.autotext.data.db.CallLogEvent
import com.obtatra.autotext.data.db.VoiceCallEvent
import com.obtatra.autotext.data.license.DeveloperLicenseRegistry
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own repository
     * over the application context.
     */
    private val app = ApplicationProvider.getApplicationContext<App>()
    private val repo = SettingsRepository(app)

    @Test
    fun settingsRoundTripAndSecretCreatedOnce() = runBlocking {
        // Writing defaults first overwrites anything stored earlier before the values under test
        // are saved.
        repo.updateSettings(AppSettings())
        // The day key is written in lower case here and read back below as "SATURDAY", so the test
        // expects day lookup to ignore case.
        val schedule = AppSchedule().withUpdatedDay(dayKey = "saturday", isEnabled = true, startTime = "10:00", endTime = "14:00")
        repo.updateSettings(AppSettings(businessName = "Acme Plumbing", schedule = schedule, dashboardHiddenCards = setOf("HERO"), vapiTemperature = 0.3f))
        // The flow's first emission is taken as the current stored state.
        val read = repo.settingsFlow.first()
        assertEquals("Acme Plumbing", read.businessName)
        assertEquals(DaySchedule(true, "10:00", "14:00"), read.schedule.getDaySchedule("SATURDAY"))
        assertEquals(setOf("HERO"), read.dashboardHiddenCards)
        assertEquals(0.3f, read.vapiTemperature)

        // Two reads must return the same non-blank secret, so the secret is created once and
        // stored, not made anew on each read.
        val secret = repo.getSettings().webhookApiSecret
        assertTrue(secret.isNotBlank())
        assertEquals(secret, repo.getSettings().webhookApiSecret)
        // A save whose copy has no secret keeps the stored one; regenerating replaces it.
        repo.updateSettings(read)
        assertEquals(secret, repo.getSettings().webhookApiSecret)
        // The also block checks that the returned new secret is what is now stored, before
        // assertNotEquals compares it with the old one.
        assertNotEquals(secret, repo.regenerateWebhookSecret().also { assertEquals(it, repo.getSettings().webhookApiSecret) })
    }

    @Test
    fun remoteConfigAppliedOnlyWhenNewerAndKeepsOmittedWebhookUrl() = runBlocking {
        // updatedAtMs 2000 is newer than the stored lastRemoteConfigTimestamp of 1000 set below,
        // so this payload should apply. It carries no webhook URL, so the stored URL must survive.
        var body = """{"success":true,"updatedAtMs":2000,"managedBy":"Agency X","config":{"handset":{"messageTemplate":"Cloud template","lockHandsetSettings":true},"voice":{"systemPrompt":"Cloud prompt"}}}"""
        // Port 0 lets the system choose a free port, read back from server.address below. A
        // backlog of 0 means the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // The handler reads body on every request, so reassigning body later changes the next
            // answer without restarting the server.
            createContext("/api/appliance/config") { ex ->
                val bytes = body.toByteArray(); ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            // The stored licenseKey matches the key passed to fetchAndApplyRemoteConfig below.
            repo.updateSettings(AppSettings(licenseKey = "KEY-1", selectedOutboundWebhookUrl = "https://hooks.example/a", lastRemoteConfigTimestamp = 1000))
            // A true result means the newer config was applied.
            assertTrue(repo.fetchAndApplyRemoteConfig("KEY-1", base))
            val applied = repo.settingsFlow.first()
            assertEquals("Cloud template", applied.messageTemplate)
            // The voice systemPrompt lands in vapiPrompt, while the handset fields land in
            // settings of the same names.
            assertEquals("Cloud prompt", applied.vapiPrompt)
            assertTrue(applied.lockHandsetSettings)
            assertEquals("Agency X", applied.remoteConfigManagedBy)
            assertEquals("https://hooks.example/a", applied.selectedOutboundWebhookUrl)
            // The stored timestamp moves up to the payload's updatedAtMs, and the second fetch is
            // compared against it.
            assertEquals(2000L, applied.lastRemoteConfigTimestamp)

            // Worked case: 1500 is older than the stored 2000, so the fetch returns false and the
            // template stays "Cloud template" even though the payload changed.
            body = body.replace("2000", "1500").replace("Cloud template", "Older template")
            assertFalse(repo.fetchAndApplyRemoteConfig("KEY-1", base))
            assertEquals("Cloud template", repo.settingsFlow.first().messageTemplate)
        } finally {
            // Inside finally, so the server stops even when an assertion fails; 0 means no wait
            // for open exchanges.
            server.stop(0)
        }
    }

    @Test
    fun registryAddThenToggleTwice() = runBlocking {
        // The registry is built on the same application context, and its records are read back
        // through recordsFlow.
        val registry = DeveloperLicenseRegistry(app)
        registry.addRecord("Bob's Roofing", "KEY-BOB")
        // single throws unless exactly one record has this key, so it also checks that addRecord
        // stored the key once.
        suspend fun bob() = registry.recordsFlow.first().single { it.licenseKey == "KEY-BOB" }
        assertEquals("Bob's Roofing", bob().customerName)
        assertFalse(bob().isRevoked)
        // Each toggle flips isRevoked: false, then true, then false again.
        registry.toggleRevokeRecord("KEY-BOB")
        assertTrue(bob().isRevoked)
        registry.toggleRevokeRecord("KEY-BOB")
        assertFalse(bob().isRevoked)
    }

    @Test
    fun daosMarkReadAndClear() = runBlocking {
        val db = app.database
        // insert returns the new row's id, which markAsRead uses to mark only that row.
        val n1 = db.appNotificationDao().insert(AppNotificationEvent(title = "One", timestamp = 1))
        db.appNotificationDao().insert(AppNotificationEvent(title = "Two", timestamp = 2))
        db.appNotificationDao().markAsRead(n1)
        // The list puts Two (timestamp 2) before One (timestamp 1), so newest comes first. Two is
        // unread, and One was just marked read.
        assertEquals(listOf(false, true), db.appNotificationDao().getAllNotificationsFlow().first().map { it.isRead })
        db.appNotificationDao().markAllAsRead()
        assertTrue(db.appNotificationDao().getAllNotificationsFlow().first().all { it.isRead })
        db.appNotificationDao().clearAll()
        assertTrue(db.appNotificationDao().getAllNotificationsFlow().first().isEmpty())

        // Same id-based mark-as-read as for notifications, checked on the only row.
        val v = db.voiceCallDao().insert(VoiceCallEvent(callerNumber = "+15550001"))
        db.voiceCallDao().markAsRead(v)
        assertTrue(db.voiceCallDao().getAllVoiceCallsFlow().first().single().isRead)
        db.voiceCallDao().clearAll()
        assertTrue(db.voiceCallDao().getAllVoiceCallsFlow().first().isEmpty())

        // This DAO empties its table with clearLogs, and the table must be empty afterwards.
        db.callLogDao().insert(CallLogEvent(phoneNumber = "+15550002", smsSent = true))
        db.callLogDao().clearLogs()
        assertTrue(db.callLogDao().getAllLogsFlow().first().isEmpty())
    }
}
