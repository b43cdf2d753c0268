/*
 * Blocking HttpURLConnection helpers whose connections are wrapped by Firebase Performance
 * instrumentation. get and request open a connection, hand it to executeRequest for setup, body
 * writing and response reading, then disconnect in finally. cancellableGet follows the same path
 * inside suspendCancellableCoroutine and also disconnects when the coroutine is cancelled.
 * executeRequest returns status, headers and body as an HttpResponse instead of throwing on error
 * statuses.
 */
package com.garmin.android.lib.networking.util

import app.net.response.HttpResponse
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun URL.cancellableGet(
        headers: Map<String, List<String>>,
        connectTimeoutInMillis: Int,
        readTimeoutInMillis: Int
): HttpResponse = suspendCancellableCoroutine { cont ->
    var connection: HttpURLConnection? = null

    // A cancellation from another thread disconnects the live connection, which makes the blocked
    // read here fail; errors from disconnect are swallowed.
    cont.invokeOnCancellation {
        try {
            connection?.disconnect()
        } catch (e: Exception) {
        }
    }

    // Failures, including the HttpURLConnection check, are captured in the Result, so resumeWith
    // rethrows them to the caller.
    val result = kotlin.runCatching {
        var urlConnection: URLConnection? = null
        try {
            urlConnection = (FirebasePerfUrlConnection.instrument(openConnection()) as URLConnection).also {
                check(it is HttpURLConnection) { "Expecting an HttpURLConnection" }
            }
            // Published to the outer variable so the cancellation handler can reach the
            // connection.
            connection = urlConnection as HttpURLConnection?

            return@runCatching executeRequest(
                    urlConnection as HttpURLConnection,
                    connectTimeoutInMillis,
                    readTimeoutInMillis,
                    "GET",
                    headers,
                    null
            )
        } finally {
            if (urlConnection is HttpURLConnection) {
                runCatching { urlConnection.disconnect() }
            }
        }
    }

    cont.resumeWith(result)
}

internal fun URL.request(
        connectTimeoutInMillis: Int,
        readTimeoutInMillis: Int,
        method: String,
        headers: Map<String, List<String>>,
        body: ByteArray?
): HttpResponse {
    var connection: URLConnection? = null
    try {
        connection = (FirebasePerfUrlConnection.instrument(openConnection()) as URLConnection).also {
            check(it is HttpURLConnection) { "Expecting an HttpURLConnection" }
        }
        return executeRequest(
                connection as HttpURLConnection,
                connectTimeoutInMillis,
                readTimeoutInMillis,
                method,
                headers,
                body
        )
    } finally {
        if (connection is HttpURLConnection) {
            runCatching { connection.disconnect() }
        }
    }
}

internal fun executeRequest(
        connection: HttpURLConnection,
        connectTimeoutInMillis: Int,
        readTimeoutInMillis: Int,
        method: String,
        headers: Map<String, List<String>>,
        body: ByteArray?
): HttpResponse {
    connection.connectTimeout = connectTimeoutInMillis
    connection.readTimeout = readTimeoutInMillis
    connection.useCaches = false
    connection.requestMethod = method

    // Each value is added as a separate header, so a key with two values sends two lines, and a
    // key with an empty list sends nothing.
    headers.forEach { entry -> entry.value.forEach { connection.addRequestProperty(entry.key, it) } }

    // A null or empty body enables no output and sets no Content-Length.
    body?.run {
        if (isNotEmpty()) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Length", size.toString())
            connection.outputStream.use { os -> os.write(this) }
        }
    }

    // Reading responseCode sends the request. Statuses 200 to 399 read inputStream; others read
    // errorStream, which can be null, so a 404 with no body yields a null body.
    val responseCode = connection.responseCode
    val responseBody = if (responseCode in 200..399) {
        connection.inputStream.use { it.readBytes() }
    } else {
        connection.errorStream?.use { it.readBytes() }
    }
    val responseHeaders = connection.headerFields

    return HttpResponse(responseCode, responseHeaders, responseBody)
}

/**
 * Defaults are 30 s to connect, 60 s to read, and no headers.
 */
fun URL.get(
        headers: Map<String, List<String>> = emptyMap(),
        connectTimeoutInMillis: Int = 30_000,
        readTimeoutInMillis: Int = 60_000
): HttpResponse {
    return this.request(connectTimeoutInMillis, readTimeoutInMillis, "GET", headers, null)
}
