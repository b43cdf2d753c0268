/*
 * Exchanges a service ticket for OAuth2 tokens through AbstractOAuth2Request. The body carries the
 * client id, the ticket, a fixed service-ticket grant type and the ticket's service URL.
 */
package app.auth.oauth2

import auth2.ITServiceTicket
import auth2.OAuth2DIClient
import com.garmin.android.library.mobileauth.model.GarminEnvironment

internal class TicketExchangeRequest(
    environment: GarminEnvironment,
    val serviceTicket: ITServiceTicket, oAuth2DIClient: OAuth2DIClient
) : AbstractOAuth2Request(
    "DIOAuth2TicketExchanger",
    environment,
    oAuth2DIClient = oAuth2DIClient
) {
    override fun buildBody(): ByteArray {
        val builder = StringBuilder()
        builder.append("client_id")
            .append("=")
            .append(urlEncode(oAuth2DIClient.id))
        builder.append("&")
        builder.append("service_ticket")
            .append("=")
            .append(urlEncode(serviceTicket.serviceTicket))
        builder.append("&")
        builder.append("grant_type")
            .append("=")
            .append(urlEncode("https://connectapi.garmin.com/di-oauth2-service/oauth/grant/service_ticket"))
        builder.append("&")
        builder.append("service_url")
            .append("=")
            .append(urlEncode(serviceTicket.serviceUrl))
        return builder.toString().toByteArray()
    }


}
