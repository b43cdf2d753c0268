/*
 * Revokes OAuth2 tokens in the background by sending a form-encoded POST to a token revoke
 * endpoint through WorkManager. enqueueRevokeTokens builds the body and packs the URL, header
 * values and body into the work's input Data under keys that doWork reads back. It then posts a
 * unique-work enqueue to the main thread. doWork sends the request and maps the status: 2xx
 * succeeds, 4xx fails for good, any other code asks for a retry with exponential backoff starting
 * at 5 minutes, and any exception fails without retry. When neither token has content, nothing is
 * enqueued.
 */
package com.garmin.android.library.mobileauth.http.di

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import auth2.OAuth2DIClient
import auth2.toBasicAuthHeader
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

class DIRevokeOAuth2TokensWorker(context: Context, params: WorkerParameters)
    : Worker(context, params) {


    override fun doWork(): Result {
        // Declared outside the try so the finally block can disconnect it even when setup throws.
        var connection: HttpURLConnection? = null
        return try {
            // URL and POST_BODY are required, and a missing one throws NullPointerException here,
            // which the catch turns into failure.
            val urlStr = inputData.getString("URL")!!
            // The cast throws ClassCastException for a non-HTTP URL, which also ends in failure.
            connection = FirebasePerfUrlConnection.instrument(URL(urlStr).openConnection()) as HttpURLConnection
            connection.apply {
                doInput = true
                doOutput = true
                // Both timeouts are 30000 ms.
                connectTimeout = 1000 * 30
                readTimeout = 1000 * 30
                useCaches = false
                allowUserInteraction = false
                requestMethod = "POST"
                setRequestProperty("Connection", "Keep-Alive")
                setRequestProperty("Cache-Control", "No-Cache")
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                setRequestProperty("Authorization", inputData.getString("BASIC_AUTH_HEADER_VAL"))
                setRequestProperty("User-Agent", inputData.getString("SHORT_USER_AGENT"))
                setRequestProperty("X-Garmin-User-Agent", inputData.getString("USER_AGENT"))
                inputData.getString("POST_BODY")!!.let {
                    val requestData = it.toByteArray()
                    // Kotlin's toByteArray uses UTF-8, and the URL-encoded body is ASCII, so the
                    // byte count equals the character count.
                    setRequestProperty("Content-Length", requestData.size.toString())
                    // Writing and closing the output stream sends the request before responseCode
                    // is read.
                    outputStream.use { os -> os.write(requestData) }
                }
            }
            // status messages are built, but not written anywhere
            when (connection.responseCode) {
                in 200..299 -> {
                    "MA#DIRevokeOAuth2TokensWorker: success, server response [${connection.responseCode}]"
                    Result.success()
                }
                in 400..499 -> {
                    "MA#DIRevokeOAuth2TokensWorker: failure, server response" +
                            " [${connection.responseCode}], will not retry\n${readErrorBody(connection)}"
                    // A 4xx ends the work, so WorkManager does not rerun it.
                    Result.failure()
                }
                else -> {
                    "MA#DIRevokeOAuth2TokensWorker: failure, server response" +
                            " [${connection.responseCode}], will retry\n${readErrorBody(connection)}"
                    // Any other code, such as 5xx, reruns the work with the backoff set in
                    // enqueueRevokeTokens.
                    Result.retry()
                }
            }
        } catch (e: Exception) {
            "MA#DIRevokeOAuth2TokensWorker: unexpected exception, will not retry\n${e.localizedMessage ?: ""}"
            // Timeouts and I/O errors land here too and are not retried.
            Result.failure()
        } finally {
            connection?.disconnect()
        }
    }

    private fun readErrorBody(connection: HttpURLConnection): String {
        // errorStream is null when there is no error body, and use accepts the nullable reader, so
        // the result is then an empty string.
        return connection.errorStream?.bufferedReader().use { it?.readText() ?: "" }
    }

    companion object {
        /**
         * URLEncoder.encode with a charset name declares this exception, though UTF-8 is always
         * supported.
         */
        @Throws(UnsupportedEncodingException::class)
        fun buildRequestBody(
            accessToken: String?,
            refreshToken: String?
        ): String? {
            // Stays null when both tokens are null or blank. Example: access "a b" and refresh "r"
            // give "token=a+b&token=r".
            var body: String? = null
            if (!accessToken.isNullOrBlank()) {
                body = "token=" + URLEncoder.encode(accessToken, "UTF-8")
            }
            if (!refreshToken.isNullOrBlank()) {
                val encodedToken = URLEncoder.encode(refreshToken, "UTF-8")
                body = if (body == null) {
                    "token=$encodedToken"
                } else {
                    "$body&token=$encodedToken"
                }
            }
            return body
        }

        /**
         * Uses the first 10 characters of the access token, else of the refresh token, else the
         * bare prefix. A non-blank token shorter than 10 characters makes subSequence throw
         * IndexOutOfBoundsException.
         */
        fun buildWorkName(accessToken: String, refreshToken: String): String {
            var workName = "MA#DIRevokeOAuth2TokensWorker_"
            if (accessToken.isNotBlank()) {
                workName = workName + accessToken.subSequence(0, 10)
            } else if (refreshToken.isNotBlank()) {
                workName = workName + refreshToken.subSequence(0, 10)
            }
            return workName
        }

        @Throws(UnsupportedEncodingException::class)
        fun enqueueRevokeTokens(
            ctx: Context,
            hostName: String,
            shortUserAgent: String,
            userAgent: String,
            oAuth2DIClient: OAuth2DIClient,
            accessToken: String?,
            refreshToken: String?
        ) {
            // A null body makes let return null, so the also block is skipped and nothing is
            // enqueued.
            buildRequestBody(accessToken, refreshToken)?.let { postBody ->
                val inputData = ArrayList<Pair<String, String>>().apply {
                    // These keys must match the strings doWork reads.
                    add("URL" to "$hostName/di-oauth2-service/token/revoke")
                    add("SHORT_USER_AGENT" to shortUserAgent)
                    add("USER_AGENT" to userAgent)
                    add("BASIC_AUTH_HEADER_VAL" to oAuth2DIClient.toBasicAuthHeader())
                    add("POST_BODY" to postBody)
                    // Only shrinks the list's capacity; the contents are unchanged.
                    trimToSize()
                }
                OneTimeWorkRequest.Builder(DIRevokeOAuth2TokensWorker::class.java).setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                ).setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    /* backoffDelay */ 5,
                    TimeUnit.MINUTES
                ).setInputData(
                    Data.Builder().apply {
                        inputData.forEach {
                            put(it.first, it.second)
                        }
                    }.build()
                ).build()
            }?.also { workRequest ->
                Handler(Looper.getMainLooper()).post {
                    // Runs later on the main thread, after this method returns, so exceptions here
                    // do not reach the caller. REPLACE cancels pending work with the same name,
                    // meaning tokens that share their first 10 characters.
                    WorkManager.getInstance(ctx.applicationContext).beginUniqueWork(
                        buildWorkName(accessToken ?: "", refreshToken ?: ""),
                        ExistingWorkPolicy.REPLACE,
                        workRequest
                    ).enqueue()
                }
            }
        }
    }
}
