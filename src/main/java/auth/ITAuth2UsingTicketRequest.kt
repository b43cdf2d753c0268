package auth

import auth2.ITServiceTicket
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import java.net.HttpURLConnection
import java.net.URLEncoder

/**
 * An OAuth 2.0 grant that exchanges the service ticket the sign-in page ended on for IT tokens.
 */
internal class ITAuth2UsingTicketRequest(
    environment: GarminEnvironment,
    private val clientId: String,
    private val serviceTicket: ITServiceTicket
) : OAuthTokenRequest("ITAuth2UsingTicketRequest", environment, "service_ticket") {

    override val requestBody: ByteArray
        get() = ("client_id=$clientId" +
            "&service_ticket=" + URLEncoder.encode(serviceTicket.serviceTicket, "UTF-8") +
            "&service_url=" + URLEncoder.encode(serviceTicket.serviceUrl, "UTF-8")).toByteArray()

    // Nothing extra is set on the connection for this grant.
    override fun HttpURLConnection.configureConnection() {
    }
}
