package auth

import auth2.ITServiceTicket
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import java.net.HttpURLConnection
import java.net.URLEncoder

internal class OAuth2TicketRequest
/**
 * An OAuth 2.0 grant that uses an IT service ticket.
 *
 * @param environment environment
 * @param clientId    client ID
 * @param serviceTicket service ticket
 */
internal constructor(environment: GarminEnvironment, private val clientId: String, private val serviceTicket: ITServiceTicket) :
    OAuthTokenRequest("ITAuth2UsingTicketRequest", environment, "service_ticket") {

    // Only the service URL and ticket are percent-encoded. The client ID goes in as given, so it
    // must already be form-safe.
    override val requestBody: ByteArray get() {
        val bodyStr = "client_id=$clientId" +
            "&service_url=" + URLEncoder.encode(serviceTicket.serviceUrl, "UTF-8") +
            "&service_ticket=" + URLEncoder.encode(serviceTicket.serviceTicket, "UTF-8")
        // Kotlin's toByteArray() encodes as UTF-8, which matches the charset used for the encoded
        // values.
        return bodyStr.toByteArray()
    }

    // Nothing extra is set on the connection for this grant.
    override fun HttpURLConnection.configureConnection() {
    }

}
