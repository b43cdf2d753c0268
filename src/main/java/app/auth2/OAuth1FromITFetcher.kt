/*
 * Gets OAuth1 Connect credentials starting from existing IT credentials, as an RxJava Single that
 * runs when subscribed. It makes three requests in a fixed order. The IT access token and customer
 * GUID are used to get a login token. The login token is used to get a service ticket. The service
 * ticket, together with the OAuth1 consumer, is exchanged for OAuth1 data. Each step needs the
 * result of the one before it, and any failure along the way ends in `onError`.
 */
package app.auth2

import android.text.TextUtils
import auth.LoginTokenRequest
import auth.TicketFromLoginTokenRequest
import auth2.ITLoginToken
import auth2.ITServiceTicket
import auth2.OAuth1ConnectConsumer
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.http.gc.GCOAuth1TicketExchanger
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import com.garmin.android.library.mobileauth.model.OAuth2ITData
import io.reactivex.Single
import io.reactivex.SingleObserver

internal class OAuth1FromITFetcher(
    private val environment: GarminEnvironment,
    private val oAuth1ConnectConsumer: OAuth1ConnectConsumer,
    private val oAuth2ITData: OAuth2ITData
) : Single<OAuth1ConnectData>() {

    /**
     * Every step blocks the subscribing thread, including the last one, which waits for the
     * exchanger's result.
     */
    override fun subscribeActual(observer: SingleObserver<in OAuth1ConnectData>) {
        MobileAuthUtil.getNamedLogger("GCOAuth1UsingITOAuth2")
            .let { logger ->
                try {
                    // The consumer key and secret are checked before any request, so a missing
                    // consumer fails without network traffic. TextUtils.isEmpty treats both null
                    // and "" as empty.
                    if (TextUtils.isEmpty(oAuth1ConnectConsumer.getKey())) {
                        throw Throwable("oAuth1ConnectConsumerKey is empty")
                    }
                    if (TextUtils.isEmpty(oAuth1ConnectConsumer.getSecret())) {
                        throw Throwable("oAuth1ConnectConsumerSecret is empty")
                    }
                    // A null customer GUID in the IT data makes `!!` throw here. The catch below
                    // turns that into `onError`.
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
                                    logger.debug("calling 'GCOAuth1TicketExchanger'...")
                                    // The ticket from the previous request is used together with
                                    // this app's consumer to get the OAuth1 Connect data.
                                    GCOAuth1TicketExchanger(
                                        environment = environment,
                                        theITServiceTicket = serviceTicket,
                                        oAuth1ConnectConsumer = oAuth1ConnectConsumer
                                    )
                                        .toObservable()
                                        .let { io.reactivex.Single.wrap(it).blockingGet() }
                                        .let {
                                            logger.debug("success")
                                            // Emits only the OAuth1 part of the exchanger's
                                            // result.
                                            observer.onSuccess(it.oAuth1ConnectData)
                                        }
                                }
                        }
                } catch (t: Throwable) {
                    // Logs with an empty message and the throwable, so any step's failure,
                    // including a failed cast of a response, reaches the observer.
                    logger.error("", t)
                    observer.onError(t)
                }
            }
    }
}
