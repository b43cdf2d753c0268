/*
 * Gets OAuth2 DI credentials starting from existing IT credentials, as an RxJava Single. The steps
 * are the same as the IT-to-OAuth1 chain up to the service ticket. The IT login token comes from
 * the customer GUID and access token, and the service ticket comes from the login token. The final
 * step trades that ticket with the DI consumer configured for this environment. Every request
 * blocks the subscribing thread, and any failure ends in `onError`.
 */
package app.auth2

import app.auth.oauth2.TicketExchangeRequest
import auth.LoginTokenRequest
import auth.TicketFromLoginTokenRequest
import auth2.ITLoginToken
import auth2.ITServiceTicket
import auth2.MobileAuthConfig
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth2DIData
import com.garmin.android.library.mobileauth.model.OAuth2ITData
import io.reactivex.Single
import io.reactivex.SingleObserver

internal class OAuth2DIFromITFetcher constructor(
    private val environment: GarminEnvironment,
    private val oAuth2ITData: OAuth2ITData,
    private val config: MobileAuthConfig
) : Single<OAuth2DIData>() {

    /**
     * A new chain of three requests runs for each subscriber. No result is kept between
     * subscriptions.
     */
    override fun subscribeActual(observer: SingleObserver<in OAuth2DIData>) {
        MobileAuthUtil.getNamedLogger("DIOAuth2UsingITOAuth2")
            .let { logger ->
                try {
                    // A null customer GUID in the IT data makes the `!!` below throw before any
                    // request is sent. The catch turns that into `onError`.
                    logger.debug("calling 'ITLoginTokenRequest'...")
                    (LoginTokenRequest(
                        environment = environment,
                        customerGuid = oAuth2ITData.customerGUID!!,
                        itAccessToken = oAuth2ITData.accessToken
                    )
                        .send() as ITLoginToken)
                        .let { itLoginToken ->
                            logger.debug("calling 'ITTicketUsingITLoginTokenRequest'...")
                            (TicketFromLoginTokenRequest(
                                environment = environment,
                                loginToken = itLoginToken
                            )
                                .send() as ITServiceTicket)
                                .let { serviceTicket ->
                                    logger.debug("calling 'DIOAuth2TicketExchanger'...")
                                    // A missing DI consumer for this environment makes `!!` throw
                                    // after two requests have already succeeded. That error is
                                    // reported through the same catch.
                                    TicketExchangeRequest(
                                        environment = environment,
                                        serviceTicket = serviceTicket,
                                        oAuth2DIClient = config.getOAuth2DIConsumer(environment)!!
                                    )
                                        .executeParsed()
                                        .let {
                                            logger.debug("success")
                                            // Emits only the DI token data from the exchange
                                            // result.
                                            observer.onSuccess(it.oAuth2DIData)
                                        }
                                }
                        }
                } catch (t: Throwable) {
                    // The empty log message and the throwable keep the failing step visible only
                    // through the stack trace.
                    logger.error("", t)
                    observer.onError(t)
                }
            }
    }
}
