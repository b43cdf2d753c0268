/*
 * Turns a service ticket into a signed-in account, returning null when no account is produced. The
 * public entry point first checks that the ticket and its service URL are not blank. It then uses
 * the stored config to choose between two exchange paths. Both paths make blocking network calls
 * on the calling thread and pass the result to the account factory. Any failure goes to the
 * optional observer when one is set, and is rethrown when it is not.
 */
package app.auth2

import android.content.Context
import auth.ITAuth2UsingTicketRequest
import auth.ITBasicCustomerInfoRequest
import auth2.ITAuth2Response
import auth2.ITBasicCustomerInfo
import auth2.ITServiceTicket
import auth2.MobileAuthConfig
import app.auth.oauth2.TicketExchangeRequest
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.biz.GarminAccountFactory
import com.garmin.android.library.mobileauth.http.gc.GCUserProfileRetriever
import com.garmin.android.library.mobileauth.http.gc.SaveUserTimezoneWorker
import com.garmin.android.library.mobileauth.model.CredentialType
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import io.reactivex.CompletableObserver

/**
 * Every input is fixed at construction, so one instance describes exactly one exchange. A null
 * observer turns every reported error into a thrown exception instead of a callback.
 */
class AccountLoginExchanger constructor(
    private val ctx: Context,
    private val serviceTicket: ITServiceTicket,
    private val isCreateAcctWebFlow: Boolean,
    private val config: MobileAuthConfig,
    private val environment: GarminEnvironment,
    private val mode: AuthenticationHelper.Mode,
    private val observer: CompletableObserver?
) {

    private val logger = MobileAuthUtil.getNamedLogger("ITTicketForCredentialExchanger")

    /**
     * When the observer is set, validation only reports blank values through the observer and does
     * not stop here. The check on the next lines is what keeps the exchange from running on a
     * blank ticket.
     */
    fun validateAndExchange(): GarminAccount? {
        validateServiceUrlAndTicket()
        // This repeats the validation test so the method returns null, rather than calling the
        // network, after an error has already been passed to the observer.
        if (serviceTicket.serviceUrl.isBlank() || serviceTicket.serviceTicket.isBlank()) return null
        return exchangeAccount()
    }

    private fun exchangeAccount(): GarminAccount? =
        when {
            // The IT path runs only when OAUTH2_IT is the sole enabled type of these three. For
            // example, a config with OAUTH2_IT and OAUTH2_DI both enabled goes to the DI path. So
            // does a config with none of the three enabled.
            config.isCredentialEnabled(CredentialType.OAUTH2_IT) && !config.isCredentialEnabled(
                CredentialType.OAUTH1_CONNECT
            ) && !config.isCredentialEnabled(CredentialType.OAUTH2_DI) -> {
                exchangeForOAuth2IT()
            }
            else -> {
                exchangeForOAuth2DI()
            }
        }

    /**
     * Runs three blocking steps in a fixed order: ticket exchange for DI tokens, profile lookup
     * with those tokens, then account creation from the profile and tokens. Each step needs the
     * output of the one before it. If an error is passed to the observer, the method returns the
     * null it started with.
     */
    private fun exchangeForOAuth2DI(): GarminAccount? {
        var garminAccount: GarminAccount? = null
        try {
            logger.debug("forOAuth2DI: calling 'DIOAuth2TicketExchanger'...")
            // The `!!` raises a null-pointer error when no DI consumer is set up for this
            // environment. The catch below handles that error the same way as a network failure.
            var diCredentialsResponse =
                TicketExchangeRequest(
                    environment = environment,
                    serviceTicket = serviceTicket,
                    oAuth2DIClient = config.getOAuth2DIConsumer(
                        environment = environment
                    )!!
                )
                    .executeParsed()
            logger.debug("forOAuth2DI: calling 'GCUserProfileRetriever'...")
            val profileResponse = GCUserProfileRetriever(
                environment = environment,
                oAuth2DIData = diCredentialsResponse.oAuth2DIData
            )
                .createProfileSingle()
                .blockingGet()
            garminAccount = GarminAccountFactory()
                .createAccountFromProfile(
                    environment = environment,
                    gcUserProfileRetrieverResponse = profileResponse,
                    oAuth2DIData = diCredentialsResponse.oAuth2DIData,
                    mfaTokenData = diCredentialsResponse.mfaTokenData,
                    mode = mode
                )
                .blockingGet()
            // The timezone job is queued only after the account has been built. It reuses the new
            // DI access token, so a failure in an earlier step stops it from being queued at all.
            if (isCreateAcctWebFlow) {
                logger.debug("forOAuth2DI: isCreateAcctWebFlow TRUE, enqueuing 'SaveTimezoneWorker'...")
                SaveUserTimezoneWorker.enqueue(
                    ctx = ctx,
                    gcHostName = environment.gcServerUrl,
                    userAgent = AuthenticationHelper.httpUserAgent,
                    xGarminUserAgent = AuthenticationHelper.httpShortUserAgent,
                    accessToken = diCredentialsResponse.oAuth2DIData.accessToken
                )
            }
        } catch (t: Throwable) {
            logger.error("forOAuth2DI", t)
            // `onError` returns Unit, which is never null, so the elvis operator throws only when
            // no observer is set.
            observer?.onError(t) ?: throw t
        }
        return garminAccount
    }

    /**
     * First trades the service ticket for IT tokens. It then fetches basic customer info with the
     * new access token and customer GUID, and builds the account from both results.
     */
    private fun exchangeForOAuth2IT(): GarminAccount? {
        return try {
            logger.debug("forOAuth2IT: calling 'ITAuth2UsingTicketRequest'...")
            val clientId = config.oAuth2ITClientId!!
            (ITAuth2UsingTicketRequest(
                environment = environment,
                clientId = clientId,
                serviceTicket = serviceTicket
            )
                .send() as ITAuth2Response)
                .let { response ->
                    if (response.httpResponseCode != 200) {
                        // Any status other than 200 becomes a Throwable that holds the code and
                        // the error text. The surrounding catch sends it to the observer or
                        // rethrows it.
                        throw Throwable("ITAuth2UsingTicketRequest response code ${response.httpResponseCode}:\n${response.error ?: ""}")
                    }
                    logger.debug("forOAuth2IT: calling 'ITBasicCustomerInfoRequest'...")
                    // Missing IT data or a missing customer GUID causes a null-pointer error. That
                    // error goes through the same catch as a failed request.
                    val oAuth2ITData = response.oAuth2ITData!!
                    val itBasicCustomerInfo =
                        ITBasicCustomerInfoRequest(
                            environment = environment,
                            accessToken = oAuth2ITData.accessToken,
                            clientId = clientId,
                            customerGUID = oAuth2ITData.customerGUID!!
                        )
                            .send() as ITBasicCustomerInfo
                    // Return value
                    GarminAccountFactory()
                        .createAccountFromITData(
                            environment = environment,
                            oAuth2ITData = oAuth2ITData,
                            theITBasicCustomerInfo = itBasicCustomerInfo,
                            mfaTokenData = response.mfaTokenData,
                            mode = mode
                        )
                        .blockingGet()
                }
        } catch (t: Throwable) {
            logger.error("forOAuth2IT", t)
            observer?.onError(t) ?: throw t
            // This line is reached only after the observer has been told about the error. Without
            // an observer, the line above has already thrown.
            null
        }
    }

    /**
     * Checks the service URL before the ticket, so when both are blank and an observer is set, the
     * observer hears about them in that order.
     */
    private fun validateServiceUrlAndTicket() {
        serviceTicket.let { tt ->
            requireNotBlank("serviceUrl", tt.serviceUrl)
            requireNotBlank("serviceTicket", tt.serviceTicket)
        }
    }

    /**
     * Logs the message, then builds an IllegalArgumentException with the same message, which is
     * either passed to the observer or thrown.
     */
    private fun requireNotBlank(paramName: String, paramValue: String) {
        if (paramValue.isBlank()) {
            ("$paramName is blank")
                .let {
                    logger.error(it)
                    IllegalArgumentException(it)
                }
                .let { ex ->
                    observer?.onError(ex) ?: throw ex
                }
        }
    }
}
