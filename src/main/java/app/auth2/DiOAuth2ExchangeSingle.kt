/*
 * Turns an OAuth1 GC access token into OAuth2 DI data through three blocking requests in sequence.
 * It gets a login token for the customer GUID, then a service ticket from that login token, then
 * exchanges the ticket with the environment's DI consumer. Each step uses the previous step's
 * result, and any failure, including a failed cast, is logged and sent to onError.
 */
package app.auth2

import auth.LoginTokenRequest
import auth.TicketFromLoginTokenRequest

import app.auth.oauth2.TicketExchangeRequest

import auth2.ITLoginToken
import auth2.ITServiceTicket
import auth2.MobileAuthConfig

import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth2DIData

import io.reactivex.Single
import io.reactivex.SingleObserver

/**
 * Exchanges an OAuth1-GC access token for DI-OAuth2 data.
 */
internal class DiOAuth2ExchangeSingle(
    private val environment: GarminEnvironment,
    private val customerGUID: String,
    private val oAuth1GCAccessToken: String,
    private val config: MobileAuthConfig
) : Single<OAuth2DIData>() {

    override fun subscribeActual(observer: SingleObserver<in OAuth2DIData>) {
        val logger = MobileAuthUtil.getNamedLogger("DIOAuth2UsingGCOAuth1")
        try {
            logger.debug("calling 'ITLoginTokenRequest'...")
            val loginToken = LoginTokenRequest(
                environment, customerGUID, gcAccessToken = oAuth1GCAccessToken).send() as ITLoginToken

            logger.debug("calling 'ITTicketUsingITLoginTokenRequest'...")
            val serviceTicket = TicketFromLoginTokenRequest(
                environment, loginToken).send() as ITServiceTicket

            logger.debug("calling 'DIOAuth2TicketExchanger'...")
            // The !! throws when the config has no DI consumer for this environment, and the catch
            // turns that into onError.
            val oAuth2DIClient = config.getOAuth2DIConsumer(environment)!!
            val result = TicketExchangeRequest(
                environment, serviceTicket, oAuth2DIClient).executeParsed()

            logger.debug("success")
            observer.onSuccess(result.oAuth2DIData)

        } catch (t: Throwable) {
            logger.error("", t)
            observer.onError(t)
        }
    }
}
