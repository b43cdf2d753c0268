package auth

import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.util.configureConnection
import java.net.HttpURLConnection
import java.net.URL

/**
 * Deletes an SSO MFA token.
 *
 * @param loggerPrefix prefix for this request's logger name
 * @param environment environment
 * @param mfaToken     MFA token to delete
 * @param customerGuid customer GUID
 */
internal class DeleteMfaTokenRequest(
    private val loggerPrefix: String,
    private val environment: GarminEnvironment,
    private val mfaToken: String,
    private val customerGuid: String
) {

    /**
     * Any failure is logged and rethrown, and the connection is disconnected on every path.
     */
    @Throws(Exception::class)
    fun deleteToken() {
        val logger = MobileAuthUtil.getNamedLogger(loggerPrefix + "ITDeleteMFATokenRequest")
        var connection: HttpURLConnection? = null
        try {
            connection = URL(
                environment.ssoUrl +
                    "/sso/deleteMFAToken/" +
                    mfaToken +
                    "/" +
                    customerGuid
            ).openConnection() as HttpURLConnection
            // The token and GUID are part of the path, so they are left out of the log.
            logger.debug("DELETE: " + environment.ssoUrl + "/sso/deleteMFAToken")
            connection.configureConnection("DELETE")
            val responseCode = connection.responseCode
            val responseCodeString = "HTTP $responseCode"
            // A 404 is accepted along with 200, so deleting a token that is not found does not
            // throw.
            if (responseCode != 200 && responseCode != 404) {
                throw Exception(responseCodeString)
            }
            logger.debug(responseCodeString)
        } catch (e: Exception) {
            // This also catches the status exception above, so non-accepted codes are logged
            // before being rethrown.
            logger.error("", e)
            throw e
        } finally {
            connection?.disconnect()
        }
    }
}
