/*
 * Shared helpers for the shell tests. They give access to the application, close every outside
 * service URL and later clear it, grant the app's runtime permissions and launch MainActivity on
 * stored settings. They also run a small local HTTP server with a reply helper. offline and
 * clearUrls are meant to bracket each test.
 */
package com.obtatra.autotext.shell

import android.Manifest
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.obtatra.autotext.App
import com.obtatra.autotext.data.AppSettings
import com.obtatra.autotext.data.SettingsRepository
import com.obtatra.autotext.ui.MainActivity
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * A getter, so each use fetches the current test's application instead of one captured earlier.
 */
internal val app: App get() = ApplicationProvider.getApplicationContext()
/**
 * The three property names that offline sets and clearUrls clears.
 */
internal val URL_PROPS = listOf("autotext.licenseUrl", "autotext.backendUrl", "autotext.assistantUrl")

/** Points every outside service at a closed port so background calls fail at once. */
internal fun offline() = URL_PROPS.forEach { System.setProperty(it, "http://127.0.0.1:1") }
/**
 * Clearing after each test keeps the closed-port URLs from carrying over to later tests in the
 * same JVM.
 */
internal fun clearUrls() = URL_PROPS.forEach { System.clearProperty(it) }

internal fun grantAllPermissions() = shadowOf(app).grantPermissions(
    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.SEND_SMS,
    Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS
)

/** Stores the settings first, as a returning user's device holds them, then starts the app. */
internal fun launchWith(settings: AppSettings): ActivityScenario<MainActivity> {
    // runBlocking finishes the write before the activity starts and reads its settings.
    runBlocking { SettingsRepository(app).updateSettings(settings) }
    return ActivityScenario.launch(MainActivity::class.java)
}

/**
 * Each route's handler runs and the exchange is then closed, so handlers need not close it
 * themselves.
 */
internal fun localServer(vararg routes: Pair<String, (HttpExchange) -> Unit>): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        routes.forEach { (path, handler) -> createContext(path) { ex -> handler(ex); ex.close() } }
        start()
    }

/**
 * Sends the status and exact body length, then closes the response stream.
 */
internal fun HttpExchange.reply(code: Int, body: ByteArray) {
    sendResponseHeaders(code, body.size.toLong())
    responseBody.use { it.write(body) }
}

/**
 * Base URL built with the port the system assigned.
 */
internal val HttpServer.base get() = "http://127.0.0.1:${address.port}"
