/*
 * Validates an MFA token by POSTing it, together with the customer GUID, to the SSO mfaValidate
 * endpoint and turning the reply into MFATokenData. requestMfaToken builds the JSON body, then
 * opens and configures the connection and writes the body. It then branches on the response code:
 * 200 hands the open connection to parseMfaToken, 404 yields null, and any other code throws.
 * parseMfaToken rejects a reply naming a different customer, then converts the returned expiration
 * timestamp to epoch milliseconds. The connection is disconnected in finally whichever branch
 * runs.
 */
package auth

import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.exception.MFATokenNotOwnedBySignedInUserException
import com.garmin.android.library.mobileauth.exception.RateLimitException
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.MFATokenData
import com.garmin.android.library.mobileauth.util.checkRateLimit
import com.garmin.android.library.mobileauth.util.configureConnection
import com.garmin.android.library.mobileauth.util.readString
import java.net.HttpURLConnection
import java.net.URL
import java.sql.Timestamp
import org.json.JSONObject

class MfaTokenRequest(
    val loggerPrefix: String,
    val environment: GarminEnvironment,
    val mfaToken: String,
    val customerGUID: String
) {
    fun parseMfaToken(conn: HttpURLConnection): MFATokenData {
        val responseBody = conn.inputStream.use { it.readString() }
        val jsonBody = JSONObject(responseBody)
        val responseCustomerGUID = jsonBody.optString("customerGUID", "")

        // The reply must name the same customer that asked for validation, otherwise the token is
        // treated as belonging to another user.
        if (customerGUID != responseCustomerGUID) {
            throw MFATokenNotOwnedBySignedInUserException()
        }

        val newToken = jsonBody.getString("mfaToken")
        val expirationDate = jsonBody.getString("mfaExpirationTimestamp")
        // Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form, throwing
        // IllegalArgumentException otherwise, and reads it in the JVM's default time zone; .time
        // then gives epoch milliseconds.
        val expirationTimestamp = Timestamp.valueOf(expirationDate)

        return MFATokenData(newToken, expirationTimestamp.time)
    }

    @Throws(Exception::class)
    fun requestMfaToken(): MFATokenData? {
        var conn: HttpURLConnection? = null
        val logger = MobileAuthUtil.getNamedLogger(loggerPrefix + "ITValidateMFATokenRequest")

        try {
            val body = JSONObject().apply {
                put("mfaToken", mfaToken)
                put("customerGUID", customerGUID)
            }.toString()
            val bodyBytes = body.toByteArray()

            conn = URL(environment.ssoUrl + "/sso/mfaValidate/").openConnection() as HttpURLConnection
            logger.debug(conn.url.toString())
            conn.configureConnection("POST")
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("Content-Length", "${bodyBytes.size}")
            conn.outputStream.write(bodyBytes)

            // The code returned by checkRateLimit drives the branch, while the message below reads
            // conn.responseCode again.
            val responseCode = conn.checkRateLimit()
            val message = "HTTP ${conn.responseCode}"
            when (responseCode) {
                HttpURLConnection.HTTP_OK -> {
                    logger.debug(message)
                    return parseMfaToken(conn)
                }
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    logger.warn(message)
                    return null
                }
            }

            // Reached for any code other than 200 or 404, and caught below where it is logged as
            // an error and rethrown.
            throw Exception(message)
        } catch (e: RateLimitException) {
            logger.warn(e.message.toString())
            throw e
        } catch (e: Exception) {
            logger.error("", e)
            throw e
        } finally {
            // conn is still null if building the URL or opening the connection failed, hence the
            // ?. call.
            conn?.disconnect()
        }
    }
}
