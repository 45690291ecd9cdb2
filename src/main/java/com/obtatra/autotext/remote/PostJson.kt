package com.obtatra.autotext.remote

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/** POSTs [body] as JSON to [url] and returns the connection, its response not yet read. Call it on IO. */
internal fun postJson(url: String, body: JSONObject, timeoutMs: Int = 8000): HttpURLConnection =
    (URL(url).openConnection() as HttpURLConnection).apply {
        requestMethod = "POST"
        connectTimeout = timeoutMs
        readTimeout = timeoutMs
        doOutput = true
        setRequestProperty("Content-Type", "application/json; charset=utf-8")
        outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
    }
