/*
 * Sends a GET with a bearer token to the environment's customer endpoint. The client id and the
 * customer GUID are URL-encoded into the query. The customer's name and GUID go to the observer on
 * success, or an error carrying the HTTP code on failure.
 */
package auth

import auth2.ITBasicCustomerInfo
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.util.checkRateLimit
import com.garmin.android.library.mobileauth.util.readString
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject
import io.reactivex.SingleObserver

/**
 * Reads the name and GUID of the customer that an IT access token belongs to.
 */
internal class ITBasicCustomerInfoRequest(
    environment: GarminEnvironment,
    private val accessToken: String,
    clientId: String,
    customerGUID: String
) : HttpRequestObservable(
    logger = MobileAuthUtil.getNamedLogger("ITBasicCustomerInfoRequest"),
    method = "GET",
    url = URL(environment.baseUrl + "/api/oauth/customer?client_id=" + URLEncoder.encode(clientId, "UTF-8") +
        "&customerGUID=" + URLEncoder.encode(customerGUID, "UTF-8"))
) {

    override fun sendRequest(observer: SingleObserver<in Any>) {
        connection?.let { connection ->
            connection.setRequestProperty("Authorization", "Bearer $accessToken")
            // The value that checkRateLimit returns is used as the HTTP status. Only 200 leads to
            // reading the body; any other code becomes an Exception with text such as "HTTP 401".
            when (val code = connection.checkRateLimit()) {
                HttpURLConnection.HTTP_OK -> {
                    val json = JSONObject(connection.inputStream.use { it.readString() })
                    logger.debug("HTTP $code")
                    // A missing fullName falls back to an empty string. A missing customerGUID
                    // makes getString throw a JSONException instead.
                    observer.onSuccess(ITBasicCustomerInfo(json.optString("fullName", ""), json.getString("customerGUID")))
                }
                else -> observer.onError(Exception("HTTP $code"))
            }
        }
    }
}
