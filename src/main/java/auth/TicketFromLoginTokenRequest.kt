/*
 * Uses a login token from the SSO service to obtain a service ticket through a GET to the login
 * endpoint. The login token is put into the query as given, while the embed URL from the same
 * ITLoginToken is encoded as the service parameter. A 200 reply is HTML, and parseServiceTicket
 * cuts a small object literal out of it to build an ITServiceTicket for the observer. Any other
 * status becomes an error that carries the response body.
 */
package auth

import auth2.ITLoginToken
import auth2.ITServiceTicket
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.util.checkRateLimit
import com.garmin.android.library.mobileauth.util.readResponseBody
import com.garmin.android.library.mobileauth.util.readString
import org.json.JSONObject
import io.reactivex.SingleObserver
import java.net.URL
import java.net.URLEncoder

/**
 * Gets a service ticket using a login token.
 *
 * @param environment environment
 * @param loginToken login token
 */
internal class TicketFromLoginTokenRequest(
    private val environment: GarminEnvironment,
    private val loginToken: ITLoginToken
) : HttpRequestObservable(
    logger = MobileAuthUtil.getNamedLogger("ITTicketUsingITLoginTokenRequest"),
    method = "GET",
    url = URL(
        environment.ssoUrl + "/sso/login?logintoken=" + loginToken.loginToken + "&service=" +
            URLEncoder.encode(loginToken.ssoEmbedUrl, "UTF-8")
    )
) {
    override fun sendRequest(observer: SingleObserver<in Any>) {
        connection?.apply {
            connect()
            // The value from checkRateLimit is used as the HTTP status.
            val code = checkRateLimit()
            when (code) {
                200 -> {
                    logger.debug("HTTP $code")
                    val htmlBody = inputStream.use { it.readString() }
                    val newServiceTicket = parseServiceTicket(htmlBody)
                    observer.onSuccess(newServiceTicket)
                }
                else -> {
                    val responseError = readResponseBody()
                    logger.warn("HTTP $code -> $responseError")
                    observer.onError(Exception("HTTP $code: $responseError"))
                }
            }
        }
    }

    /**
     * Takes the text from the first "{serviceUrl:" up to the first "}" after it, so a page
     * containing {serviceUrl:"u",serviceTicket:"t"} yields exactly that object. The org.json
     * parser accepts the unquoted key.
     */
    private fun parseServiceTicket(htmlBody: String): ITServiceTicket {
        val start = htmlBody.indexOf("{serviceUrl:")
        if (start == -1) {
            throw Throwable("failed to parse response HTML (start == -1)")
        }
        val end = htmlBody.indexOf("}", start)
        if (end == -1) {
            throw Throwable("failed to parse response HTML (end == -1)")
        }
        val jsonStr = htmlBody.substring(start, end + 1)
        val ticketObj = JSONObject(jsonStr)
        // getString throws when either key is absent, so a partial object fails here rather than
        // producing an incomplete ticket.
        val serviceUrl = ticketObj.getString("serviceUrl")
        val serviceTicket = ticketObj.getString("serviceTicket")
        return ITServiceTicket(serviceUrl, serviceTicket)
    }
}
