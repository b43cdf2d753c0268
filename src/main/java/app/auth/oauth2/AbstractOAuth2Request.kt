/*
 * Sends one form-encoded POST to the environment's auth host plus urlPath, authenticated with the
 * client's Basic header, and returns either the parsed OAuth2DIDataWithMFA or the raw response
 * text. Subclasses only supply the body through buildBody. execute opens the connection, sets
 * every header, writes the body, checks the status, reads the reply and disconnects in finally.
 * The connection field is replaced on each execute call, so one instance running two calls at once
 * would share it.
 */
package app.auth.oauth2

import android.annotation.SuppressLint
import auth2.OAuth2DIClient
import auth2.OAuth2DIDataWithMFA
import auth2.getDiauthHost
import auth2.toBasicAuthHeader
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.util.checkRateLimit
import com.garmin.android.library.mobileauth.util.readString
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import org.slf4j.Logger
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

internal abstract class AbstractOAuth2Request(
    val logTag: String,
    val environment: GarminEnvironment,
    val urlPath: String = "/di-oauth2-service/oauth/token",
    val oAuth2DIClient: OAuth2DIClient
) {
    /**
     * Named after the tag each subclass passes, so each request type logs under its own name.
     */
    val logger: Logger = MobileAuthUtil.getNamedLogger(logTag)

    /**
     * Null until execute first runs; afterwards it still points at the last connection, which has
     * already been disconnected.
     */
    var connection: HttpURLConnection? = null

    @SuppressLint("VisibleForTests")
    fun executeParsed() : OAuth2DIDataWithMFA {
        return execute(false) as OAuth2DIDataWithMFA
    }

    @SuppressLint("VisibleForTests")
    fun execute(isForRaw: Boolean): Any? {
        try {
            // locate the service URL
            val url = URL(environment.getDiauthHost() + urlPath)
            logger.debug(url.toString())
            // Wrapping with Firebase Performance traces the request; the cast needs an http or
            // https URL.
            connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection

            connection!!.requestMethod = "POST"
            // 10 * 1000 = 10,000 ms, so both connecting and reading give up after 10 seconds.
            connection!!.connectTimeout = 10 * 1000
            connection!!.readTimeout = 10 * 1000
            connection!!.useCaches = false
            connection!!.doOutput = true
            connection!!.setRequestProperty(
                "User-Agent",
                AuthenticationHelper.getHttpShortUserAgent()
            )
            connection!!.setRequestProperty(
                "X-Garmin-User-Agent",
                AuthenticationHelper.getHttpUserAgent()
            )
            connection!!.setRequestProperty(
                "Content-Type",
                "application/x-www-form-urlencoded"
            )
            connection!!.setRequestProperty(
                "Cache-Control",
                "no-cache"
            )
            connection!!.setRequestProperty(
                "Connection",
                "keep-alive"
            )
            connection!!.setRequestProperty(
                "Authorization",
                oAuth2DIClient.toBasicAuthHeader()
            )

            // Built before Content-Length is set so the header matches the byte count, not the
            // character count.
            val postData = buildBody()

            connection!!.setRequestProperty(
                "Content-Length", postData.size.toString() + ""
            )
            // Getting the output stream starts the connection, so every setRequestProperty call
            // must come before this line or it throws IllegalStateException.
            val output = connection!!.outputStream
            //writeOut output right away and close
            output.use { output ->
                output.write(postData)
            }

            val status = connection!!.checkRateLimit()
            // Any status other than 200, including another 2xx such as 201, throws a plain
            // Exception whose message is "status: url".
            if (status != HttpURLConnection.HTTP_OK) {
                throw (Exception("${status}: ${url!!.toString()}"))
            }
            logger.debug("${status}: ${url!!.toString()}")
            return connection!!.getInputStream().use {
                if (!isForRaw) {
                    OAuth2DIDataWithMFA.parse(it.readString())
                } else {
                    it.readString()
                }
            }
        } finally {
            // Runs on success and on any throw, including throws from buildBody or the status
            // check.
            connection?.disconnect()
        }
    }


    /**
     * Form encoding in UTF-8, e.g. "a b&c" becomes "a+b%26c", so values cannot break the
     * key=value&... layout.
     */
    @Throws(UnsupportedEncodingException::class)
    fun urlEncode(s: String): String = URLEncoder.encode(s, "UTF-8")

    /**
     * Called once per execute, after the headers are set and before the body is written; it must
     * return form-encoded bytes.
     */
    @Throws(UnsupportedEncodingException::class)
    abstract fun buildBody(): ByteArray
}
