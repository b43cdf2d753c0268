/*
 * Saves the device's default timezone ID to the user profile as a background WorkManager job.
 * enqueue packs the host name, the user agents and either one OAuth2 access token or four OAuth1
 * values into the work input data. doWork reads them back by the same string keys, so the keys in
 * both places must match. doWork uses a Bearer header when the access token key is present and an
 * OAuth1 header otherwise, writes the ID as a text body and maps the reply to success, failure or
 * retry.
 */
package com.garmin.android.library.mobileauth.http.gc

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import auth2.OAuth1ConnectConsumer
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import oauth.signing.addAuthorizationHeader
import java.net.HttpURLConnection
import java.net.URL
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * A [Worker] that performs an HTTP PUT to save the user's timezone ID to their GC profile.
 */
class SaveUserTimezoneWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    /**
     * Possible return values from [doWork]:
     * success - the timezone was saved.
     * retry - the server answered with a code other than 200 or 4xx, so reschedule for later.
     * failure - the server answered with a 4xx code or the request failed. don't reschedule.
     */
    override fun doWork(): Result {
        // The timezone is read when the work runs, not at enqueue time, so a change made in
        // between is the one that is saved.
        val timeZoneID = TimeZone.getDefault().id
        // Kotlin's toByteArray encodes as UTF-8, and Content-length must count these bytes, not
        // the string's characters.
        val timeZoneIDBytes: ByteArray = timeZoneID.toByteArray()
        var connection: HttpURLConnection? = null
        try {
            // The host value must include a scheme. If the key is missing, Kotlin concatenation
            // yields "null/userprofile-service/...", and the resulting MalformedURLException leads
            // to failure.
            connection = URL(
                inputData.getString("GC_HOST_NAME")
                        + "/userprofile-service/userprofile/timezone/"
            ).openConnection()
                    as HttpURLConnection
            connection.apply {
                doInput = true
                doOutput = true
                // A connect or read timeout throws, and the catch turns it into failure, not
                // retry.
                connectTimeout = 30000
                readTimeout = 30000
                useCaches = false
                allowUserInteraction = false
                requestMethod = "POST"  // this is spoofed but don't change it! see below
                setRequestProperty("User-Agent", inputData.getString("USER_AGENT"))
                setRequestProperty(
                    "X-Garmin-User-Agent",
                    inputData.getString("X_GARMIN_USER_AGENT")
                )
                // makes the server handle this POST as a PUT
                setRequestProperty("x-http-method-override", "PUT")
                setRequestProperty("Accept", "*/*")
                setRequestProperty("Content-Type", "text/plain")
                setRequestProperty("Content-length", timeZoneIDBytes.size.toString())
                // This key exists only when enqueue got a non-blank access token, so its presence
                // alone picks the auth mode.
                val accessToken = inputData.getString("OAUTH2_DI_ACCESS_TOK")
                if (accessToken == null) {
                    // enqueue writes these four keys in its OAuth1 branch. If one is absent, the
                    // NullPointerException is caught and the work fails.
                    val oAuth1UserToken = inputData.getString("OAUTH1_USER_TOK")!!
                    val oAuth1UserSecret = inputData.getString("OAUTH1_USER_SEC")!!
                    val oAuth1AppKey = inputData.getString("OAUTH1_APP_KEY")!!
                    val oAuth1AppSecret = inputData.getString("OAUTH1_APP_SEC")!!
                    // This extension runs on the connection (the apply receiver) and must run
                    // before the output stream is opened, because headers can't be changed after
                    // connecting.
                    addAuthorizationHeader(
                        oAuth1UserToken,
                        oAuth1UserSecret,
                        oAuth1AppKey,
                        oAuth1AppSecret
                    )
                } else {
                    setRequestProperty("Authorization", "Bearer $accessToken")
                }
            }
            // Getting outputStream connects the request, so every request property must be set
            // above this point.
            connection.outputStream.apply {
                write(timeZoneIDBytes)
                close()
            }
            // Only exactly 200 succeeds. For example, 401 gives failure, while 503 or 201 give
            // retry, because neither is 200 nor in 400..499.
            return if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                "successfully saved timeZoneID [$timeZoneID], server response [${connection.responseCode}]"
                Result.success()
            } else {
                if (connection.responseCode in 400..499) {
                    "failed to save timeZoneID [$timeZoneID], server response [${connection.responseCode}], will not retry"
                    Result.failure()
                } else {
                    "failed to save timeZoneID [$timeZoneID], server response [${connection.responseCode}], will retry"
                    Result.retry()
                }
            }
        } catch (e: Exception) {
            "will not retry\n${e.localizedMessage}"
            // Any thrown exception, including I/O errors, timeouts and malformed URLs, ends the
            // work without rescheduling.
            return Result.failure()
        } finally {
            // Runs on every path, including the return statements inside the try.
            connection?.disconnect()
        }
    }

    companion object {

        /**
         * Enqueues a [SaveUserTimezoneWorker] to run when the device is connected to a network.
         * Exponentially backs off retries if it doesn't succeed the first time.
         */
        fun enqueue(
            ctx: Context,
            gcHostName: String,
            userAgent: String,
            xGarminUserAgent: String,
            accessToken: String?,
            oAuth1ConnectConsumer: OAuth1ConnectConsumer? = null,
            oAuth1ConnectData: OAuth1ConnectData? = null
        ) {
            // The spread adds either one access-token pair or four OAuth1 pairs after the three
            // fixed entries.
            val data = workDataOf(
                ("GC_HOST_NAME" to gcHostName),
                ("USER_AGENT" to userAgent),
                ("X_GARMIN_USER_AGENT" to xGarminUserAgent),
                *if (accessToken?.isNotBlank() == true) {
                    arrayOf(("OAUTH2_DI_ACCESS_TOK" to accessToken))
                } else {
                    arrayOf(
                        ("OAUTH1_APP_KEY" to oAuth1ConnectConsumer!!.getKey()),
                        ("OAUTH1_APP_SEC" to oAuth1ConnectConsumer.getSecret()),
                        ("OAUTH1_USER_TOK" to oAuth1ConnectData!!.userToken),
                        ("OAUTH1_USER_SEC" to oAuth1ConnectData.userSecret)
                    )
                }
            )
            // The exponential backoff starts at 30000 ms and applies only when doWork returns
            // retry.
            OneTimeWorkRequestBuilder<SaveUserTimezoneWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .build()
                .also {
                    // Posting to the main looper means the work is scheduled after enqueue has
                    // already returned.
                    Handler(Looper.getMainLooper()).post {
                        // The fixed unique name with REPLACE cancels any pending or running job of
                        // this kind, so only the latest enqueue's data is used.
                        WorkManager.getInstance(ctx.applicationContext)
                            .beginUniqueWork(
                                "SaveUserTimezoneWorker",
                                ExistingWorkPolicy.REPLACE,
                                it
                            )
                            .enqueue()
                    }
                }
        }
    }
}
