/*
 * Kotlin helpers for the auth network layer. configureConnection prepares an HttpURLConnection
 * with fixed timeouts and identifying headers. checkRateLimit then reads the response code: a 429
 * or any 5xx code is recorded in MobileAuthRateLimitMgr with any Retry-After value and thrown as
 * RateLimitException carrying the response body, while any other code clears the record. Also
 * included are encrypted preferences creation, stream and fragment UI-thread helpers.
 */
package com.garmin.android.library.mobileauth.util

import android.content.Context
import android.content.SharedPreferences

import androidx.fragment.app.Fragment
import androidx.security.crypto.EncryptedSharedPreferences

import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.biz.MobileAuthRateLimitMgr
import com.garmin.android.library.mobileauth.exception.RateLimitException

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.nio.charset.Charset
import java.security.GeneralSecurityException

import androidx.security.crypto.MasterKeys

/**
 * Must be called before connecting, since request method and properties cannot change after the
 * connection opens. Both timeouts are 10 000 ms, and output is enabled only for "POST".
 */
@Throws(ProtocolException::class)
internal fun HttpURLConnection.configureConnection(aRequestMethod: String) {
    useCaches = false
    requestMethod = aRequestMethod
    connectTimeout = 10000
    readTimeout = 10000
    doInput = true
    if (aRequestMethod == "POST") {
        doOutput = true
    }
    setRequestProperty("User-Agent", AuthenticationHelper.getHttpUserAgent())
    setRequestProperty("Connection", "Keep-Alive")
    setRequestProperty("Cache-Control", "no-cache")
    setRequestProperty("x-garmin-client-id", getClientId())
}

@Throws(RateLimitException::class, IOException::class)
internal fun HttpURLConnection.checkRateLimit(): Int {
    val responseCode = this.responseCode
    val isRateLimited = responseCode == 429
    val isServerError = responseCode in 500..599
    return if (isRateLimited || isServerError) {
        val ttlSeconds = getRetryAfter(responseCode)
        MobileAuthRateLimitMgr.setRateLimit(
            url,
            responseCode,
            ttlSeconds
        )
        val serverUrl = url.toString()
        val remoteBody = readResponseBody()
        throw RateLimitException(
            serverResponseCode = responseCode,
            url = serverUrl,
            error = remoteBody
        )

    } else {
        MobileAuthRateLimitMgr.clearRateLimit(url)
        responseCode
    }
}

/**
 * Create an EncryptedSharedPreferences instance
 */
@Throws(IOException::class, GeneralSecurityException::class)
internal fun createEncryptedPrefs(appContext: Context, name: String): SharedPreferences = EncryptedSharedPreferences.create(
    name,
    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
    appContext,
    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
)

/** Returns the 'Retry-After' header value of a 429 response, or null. */
internal fun HttpURLConnection.getRetryAfter(serverResponseCode: Int): Int? =
    if (serverResponseCode == 429) {
        // getHeaderFieldInt returns -1 when the header is missing or not an integer, so a
        // date-form value yields null. The lowercase name is tried as a second lookup.
        getHeaderFieldInt("Retry-After", -1).takeIf { it != -1 }
            ?: getHeaderFieldInt("retry-after", -1).takeIf { it != -1 }
    } else null

/**
 * Reads the normal stream, then the error stream, ignoring failures from each. For error responses
 * the normal stream usually throws, so only the error body remains, and the result is empty when
 * neither can be read.
 */
internal fun HttpURLConnection.readResponseBody(): String {
    val azureBodyBuilder = StringBuilder()
    try {
        inputStream.use { stream ->
            azureBodyBuilder.append(stream.readString())
            azureBodyBuilder.append('\n')
        }
    } catch (e: Throwable) {
        // NO-OP
    }
    try {
        errorStream?.use { stream ->
            azureBodyBuilder.append(stream.readString())
        }
    } catch (e: Throwable) {
        // NO-OP
    }
    return azureBodyBuilder.toString()
}

/**
 * Returns the first non-null argument in order, or null when all are null.
 */
internal fun firstNotNull(vararg candidates: String?): String? =
    candidates.asSequence().mapNotNull { it }.firstOrNull()

/**
 * Because the last candidate is a literal, this never returns null, even though the declared type
 * allows it.
 */
internal fun getClientId(): String? = firstNotNull(
    AuthenticationHelper.getMobileAuthConfig().clientId,
    AuthenticationHelper.getMobileAuthConfig().oAuth2ITClientId,
    // placeholder used when no client id is available
    "unknown"
)

/**
 * Reads the whole stream into memory before decoding, so it should only be used on bounded bodies.
 */
@Throws(IOException::class)
internal fun InputStream.readString(charset: Charset = Charsets.UTF_8): String = String(
    bytes = readBytes(),
    charset = charset
)

/**
 * Nothing runs if the fragment has no activity now. isAdded is checked again when the action runs,
 * because the fragment may detach in between.
 */
internal fun Fragment.safelyRunOnUiThread(action: () -> Unit) {
    activity?.runOnUiThread {
        // the fragment may have been detached before this runs
        if (isAdded) {
            action()
        }
    }
}
