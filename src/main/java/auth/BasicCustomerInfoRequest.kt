/*
 * Fetches a customer's profile by GUID, authorised by an IT bearer token, and delivers it to an
 * RxJava SingleObserver as an ITBasicCustomerInfo. The companion's buildUrl makes the URL before
 * the object exists and hands it to HttpRequestObservable, whose connection sendRequest then uses.
 * The STAGE environment differs from all others in both the URL path and how the display name is
 * read. Non-200 statuses reach the observer as an error that carries the response body. An empty
 * id is reported to analytics but is still delivered as a success.
 */
package auth

import auth2.ITBasicCustomerInfo
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.analytic.AnalyticAttributeKey
import com.garmin.android.library.mobileauth.analytic.AnalyticEventType
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.util.checkRateLimit
import com.garmin.android.library.mobileauth.util.readResponseBody
import com.garmin.android.library.mobileauth.util.readString
import analytics5.MobileAuthAnalytics
import org.json.JSONObject
import io.reactivex.SingleObserver
import java.net.URL

/**
 * Makes a request for users info from the IT.
 *
 * @param environment    IT environment
 * @param itAccessToken  IT access token
 * @param clientId       partner application clientId
 * @param customerGUID   customer GUID
 */
internal class BasicCustomerInfoRequest(
        private val environment: GarminEnvironment,
        private val itAccessToken: String,
        private val clientId: String,
        private val customerGUID: String)
    : HttpRequestObservable(
        logger = MobileAuthUtil.getNamedLogger("ITBasicCustomerInfoRequest"),
        method = "GET",
        url = buildUrl(environment, customerGUID)
) {
    override fun sendRequest(observer: SingleObserver<in Any>) {
        connection?.apply {
            // Request properties must be set before connect(); HttpURLConnection rejects header
            // changes once connected.
            setRequestProperty("Authorization", "Bearer $itAccessToken")
            connect()
            // The value from checkRateLimit is treated as the HTTP status to branch on.
            val code = checkRateLimit()
            when (code) {
                200 -> {
                    val jsonStr: String = inputStream.use { it.readString() }
                    val profileObj = JSONObject(jsonStr)

                    // STAGE joins first and last name and trims, so firstName "Ann" with no
                    // lastName gives "Ann", and both missing give "".
                    val profileName = if (isStageEnvironment(environment)) {
                        (profileObj.optString("firstName", "") + " " + profileObj.optString("lastName", ""))
                                .trim()
                    } else {
                        // Other environments read a single fullName field, which defaults to ""
                        // when absent.
                        profileObj.optString("fullName", "")
                    }
                    val info = ITBasicCustomerInfo(
                            profileName,
                            profileObj.getString("id") ?: ""
                    )

                    // Removing everything after the last "/" drops the customer GUID, so
                    // ".../customers/abc" is reported as ".../customers".
                    if (info.GUID.isNullOrEmpty()) {
                        val url = url.toString()
                        val source = url.substring(0, url.lastIndexOf("/"))
                        MobileAuthAnalytics.reportEvent(
                                AnalyticEventType.NULL_OR_EMPTY_GUID,
                                mapOf(AnalyticAttributeKey.SOURCE to source)
                        )
                    }

                    logger.debug("HTTP $code")
                    // Success is signalled even when the GUID was empty; the analytics event above
                    // is the only trace of that case.
                    observer.onSuccess(info)
                }
                else -> {
                    // On any non-200 status the body from readResponseBody goes into both the log
                    // and the error message.
                    val errorStr: String? = readResponseBody()
                    logger.warn("HTTP $code -> $errorStr")
                    observer.onError(Exception("HTTP $code: $errorStr"))
                }
            }
        }
    }

    companion object {
        private fun isStageEnvironment(environment: GarminEnvironment) = GarminEnvironment.STAGE == environment

        /**
         * Lives in the companion because it is evaluated in the superclass constructor arguments,
         * before instance members exist; customerGUID is appended without encoding.
         */
        internal fun buildUrl(environment: GarminEnvironment, customerGUID: String): URL = when {
            isStageEnvironment(environment) -> URL(environment.servicesUrl + "/accountProcessServices" + "/customerAccounts/" + customerGUID)
            else -> URL(environment.servicesUrl + "/customerBusinessServices" + "/rest/GarminCustomer/customers/" + customerGUID)
        }
    }
}
