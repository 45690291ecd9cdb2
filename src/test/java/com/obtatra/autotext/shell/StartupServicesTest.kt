/*
 * Tests the start-up work that MainActivity and RemoteUpdateManager do against local HTTP
 * handlers: licence verification changing the stored subscription status, push-token registration
 * with the stored key, and update-manifest comparison. Each test points a system property or URL
 * at a local server, seeds settings through SettingsRepository, and then starts the activity with
 * Robolectric. Because that work runs off the main thread, the tests poll the repository or block
 * on a queue rather than asserting at once. Each server is stopped in a finally block, and
 * tearDown runs clearUrls after every test.
 */
package com.obtatra.autotext.shell

import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.SettingsRepository
import com.obtatra.autotext.remote.RemoteUpdateManager
import com.obtatra.autotext.remote.UpdateCheckResult
import com.obtatra.autotext.ui.MainActivity
import com.obtatra.autotext.ui.verifyLicenseOnStartup
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartupServicesTest {
    private val repo = SettingsRepository(app)

    @After fun tearDown() = clearUrls()

    /**
     * Rereads the stored settings every 50 ms for up to 5 s. The final assert makes a timeout fail
     * with the expected and actual status rather than passing silently.
     */
    private fun awaitStatus(status: String) {
        val end = System.currentTimeMillis() + 5000
        while (runBlocking { repo.getSettings() }.subscriptionStatus != status && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(status, runBlocking { repo.getSettings() }.subscriptionStatus)
    }

    @Test
    fun startupCheckSuspendsOn403AndValidAnswerReactivates() {
        // This is a var because the handler lambda reads the current pair on each request, so the
        // reassignment below changes only later replies.
        var answer = 403 to """{"status":"SUSPENDED"}"""
        val server = localServer("/api/verify-license" to { ex -> ex.reply(answer.first, answer.second.toByteArray()) })
        try {
            offline()
            System.setProperty("autotext.licenseUrl", server.base)
            // Stored before the activity is created, so the check launched from onCreate finds a
            // key and an ACTIVE status it can change.
            runBlocking { repo.updateSettings(AppSettings(licenseKey = "TEST-KEY", subscriptionStatus = "ACTIVE")) }
            // onCreate launches the check off the main thread.
            val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
            awaitStatus("SUSPENDED")
            answer = 200 to """{"valid":true,"status":"ACTIVE"}"""
            // Runs the check again directly, without recreating the activity, so the second reply
            // is what turns the status back to ACTIVE.
            runBlocking { verifyLicenseOnStartup(repo, activity) }
            awaitStatus("ACTIVE")
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun pushTokenIsRegisteredWithTheStoredKey() {
        val bodies = LinkedBlockingQueue<JSONObject>()
        // The handler runs on the server's thread, so bodies go into a blocking queue. poll waits
        // up to 5 s and returns null on timeout, which the !! turns into a failure.
        val server = localServer("/api/fcm/register" to { ex -> bodies.add(JSONObject(ex.requestBody.bufferedReader().readText())); ex.reply(200, "{}".toByteArray()) })
        try {
            offline()
            System.setProperty("autotext.backendUrl", server.base)
            runBlocking { repo.updateSettings(AppSettings(licenseKey = "TEST-KEY")) }
            Robolectric.buildActivity(MainActivity::class.java).create()
            val body = bodies.poll(5, TimeUnit.SECONDS)!!
            assertEquals("TEST-KEY", body.getString("licenseKey"))
            assertTrue(body.getString("token").isNotBlank())
            // The token that was sent must also be the one saved as fcmDeviceToken.
            assertEquals(body.getString("token"), runBlocking { repo.getSettings() }.fcmDeviceToken)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun updateCheckComparesVersionCodeAndReportsErrors() {
        // versionCode 0 must give UpToDate and 999 must give Available, with mandatory carried
        // through into updateInfo.
        var manifest = """{"versionName":"1.0","versionCode":0,"apkUrl":"x"}"""
        val server = localServer("/version.json" to { ex -> ex.reply(200, manifest.toByteArray()) })
        try {
            val manager = RemoteUpdateManager(app)
            assertEquals(UpdateCheckResult.UpToDate, runBlocking { manager.checkForUpdatesDetailed("${server.base}/version.json", manual = true) })
            manifest = """{"versionName":"1.1","versionCode":999,"apkUrl":"x","mandatory":true}"""
            val available = runBlocking { manager.checkForUpdatesDetailed("${server.base}/version.json", manual = true) } as UpdateCheckResult.Available
            assertTrue(available.updateInfo.mandatory)
            // A path with no registered handler must map to Error rather than throw.
            assertTrue(runBlocking { manager.checkForUpdatesDetailed("${server.base}/missing.json", manual = true) } is UpdateCheckResult.Error)
        } finally {
            server.stop(0)
        }
    }
}
