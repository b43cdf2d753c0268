/*
 * Revokes IT OAuth tokens in the background by POSTing each token to the server through
 * WorkManager. revokeTokens builds two one-time work requests, one per token, whose input data
 * carries the URL, bearer access token, user agent, client ID and form body. It then enqueues them
 * as a chain, refresh token first. Each doWork run reads those keys back, sends one POST and maps
 * the HTTP status to success, failure or retry.
 */
package com.garmin.android.library.mobileauth.http.it

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

internal class ITRevokeTokensWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    companion object {

        fun revokeTokens(
            ctx: Context,
            hostName: String,
            userAgent: String,
            theITClientID: String,
            accessToken: String,
            refreshToken: String
        ) {

            val revokeAccessInputData = Data.Builder().apply {
                // Both requests send the access token as the bearer header; only URL and POST_BODY
                // differ per token. The token is form-encoded, so "a+b" is sent as "a%2Bb".
                mapOf(
                    "URL" to "$hostName/api/oauth/revoke",
                    "ACCESS_TOKEN" to accessToken,
                    "USER_AGENT" to userAgent,
                    "IT_CLIENT_ID" to theITClientID,
                    "POST_BODY" to "access_token=${URLEncoder.encode(accessToken, "UTF-8")}"
                ).forEach { kv ->
                    put(kv.key, kv.value)
                }
            }.build()

            val revokeAccessRequest = OneTimeWorkRequest.Builder(ITRevokeTokensWorker::class.java).apply {
                setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                // Backoff applies only when doWork returns retry: the first retry waits about 30
                // s, and later waits grow exponentially.
                setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000, TimeUnit.MILLISECONDS)
                setInputData(revokeAccessInputData)
            }.build()

            val revokeRefreshInputData = Data.Builder().apply {
                mapOf(
                    "URL" to "$hostName/api/oauth/revokerefreshtoken",
                    "ACCESS_TOKEN" to accessToken,
                    "USER_AGENT" to userAgent,
                    "IT_CLIENT_ID" to theITClientID,
                    "POST_BODY" to "refresh_token=${URLEncoder.encode(refreshToken, "UTF-8")}"
                ).forEach { kv ->
                    put(kv.key, kv.value)
                }
            }.build()

            val revokeRefreshRequest = OneTimeWorkRequest.Builder(ITRevokeTokensWorker::class.java).apply {
                setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000, TimeUnit.MILLISECONDS)
                setInputData(revokeRefreshInputData)
            }.build()

            // Enqueueing happens in a later main-thread message, so revokeTokens returns before
            // the work is queued.
            Handler(Looper.getMainLooper()).post {
                enqueueRevokeRequests(ctx, revokeRefreshRequest, revokeAccessRequest)
            }
        }

        private fun enqueueRevokeRequests(
            ctx: Context,
            revokeRefreshRequest: OneTimeWorkRequest,
            revokeAccessRequest: OneTimeWorkRequest
        ) {

            // the refresh token is revoked before the access token
            WorkManager.getInstance(ctx.applicationContext).run {
                // With beginWith/then, a failed refresh revocation marks the dependent access
                // revocation as failed too, so it never runs.
                beginWith(revokeRefreshRequest).then(revokeAccessRequest)
            }.enqueue()
        }
    }

    override fun doWork(): Result {
        var connection: HttpURLConnection? = null

        try {
            // A missing URL throws here and ends in the catch below as failure.
            val url = inputData.getString("URL")!!
            // The tag comes from the URL: ".../revokerefreshtoken" gives "refresh", while
            // ".../revoke" gives "access".
            val tokenType = if (url.contains("revokerefreshtoken")) "refresh" else "access"

            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                doInput = true
                doOutput = true
                connectTimeout = 30000
                readTimeout = 30000
                useCaches = false
                allowUserInteraction = false
                requestMethod = "POST"
                setRequestProperty("Connection", "Keep-Alive")
                setRequestProperty("Cache-Control", "No-Cache")
                setRequestProperty("Authorization", "Bearer ${inputData.getString("ACCESS_TOKEN")}")
                setRequestProperty("User-Agent", inputData.getString("USER_AGENT"))
                setRequestProperty("x-garmin-client-id", inputData.getString("IT_CLIENT_ID"))
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")

                // Content-Length is the UTF-8 byte count of the body. Writing to outputStream and
                // closing it with use sends the body before responseCode is read.
                inputData.getString("POST_BODY")!!.toByteArray().let {
                    setRequestProperty("Content-Length", it.size.toString())
                    outputStream.use { out -> out.write(it) }
                }
            }

            // Reading responseCode completes the request. 2xx succeeds and 4xx fails permanently.
            // Any other code, such as 500 or a 3xx, asks WorkManager to retry with the backoff set
            // when the request was built.
            return when (connection.responseCode) {
                in 200..299 -> {
                    "successfully revoked $tokenType token, server response [${connection.responseCode}]"
                    Result.success()
                }
                in 400..499 -> {
                    "failed to revoke $tokenType token, server response [${connection.responseCode}], will not retry"
                    Result.failure()
                }
                else -> {
                    "failed to revoke $tokenType token, server response [${connection.responseCode}], will retry"
                    Result.retry()
                }
            }
        } catch (e: Exception) {
            "unexpected exception, will not retry\n${e.localizedMessage}"
            // Every exception, including timeouts and other I/O errors, yields failure rather than
            // retry.
            return Result.failure()
        } finally {
            // This runs on every path. connection stays null if building the URL or opening the
            // connection threw.
            connection?.disconnect()
        }
    }
}
