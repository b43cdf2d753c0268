/*
 * Exchanges another app's IT access token for this app's IT credentials, as an RxJava Single. All
 * the work, including the network request, runs on the subscribing thread when a subscriber
 * attaches. Each failure, including an unexpected error, ends in `onError` on the observer.
 */
package app.auth2

import auth.OAuth2ExchangeRequest
import auth2.ITAuth2Response
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth2ITData
import io.reactivex.Single
import io.reactivex.SingleObserver

internal class ITAuth2FromITTokenFetcher constructor(
    private val environment: GarminEnvironment,
    private val thisAppClientID: String,
    private val otherAppOAuth2ITAccessToken: String
) : Single<OAuth2ITData>() {

    /**
     * Each subscription sends a new exchange request. Nothing is cached between subscriptions.
     */
    override fun subscribeActual(observer: SingleObserver<in OAuth2ITData>) {
        MobileAuthUtil.getNamedLogger("ITAuth2UsingITOAuth2")
            .let { logger ->
                try {
                    logger.debug("calling 'ITAuth2UsingITAuth2Request'...")
                    (OAuth2ExchangeRequest(
                        environment = environment,
                        thisAppClientID = thisAppClientID,
                        otherAppAccessToken = otherAppOAuth2ITAccessToken
                    )
                        .send() as ITAuth2Response)
                        .let { response ->
                            if (response.httpResponseCode != 200) {
                                // A status other than 200 fails with the status code and any error
                                // text from the server.
                                throw Throwable("ITAuth2UsingITAuth2Request response code ${response.httpResponseCode}:\n${response.error ?: ""}")
                            }
                            // A 200 response with no IT data is still a failure, since the Single
                            // has no value to emit.
                            if (response.oAuth2ITData == null) {
                                throw Throwable("ITAuth2UsingITAuth2Request response code ${response.httpResponseCode}:\n${response.error ?: ""}")
                            }
                            logger.debug("success")
                            observer.onSuccess(response.oAuth2ITData)
                        }
                } catch (t: Throwable) {
                    logger.error("", t)
                    observer.onError(t)
                }
            }
    }
}
