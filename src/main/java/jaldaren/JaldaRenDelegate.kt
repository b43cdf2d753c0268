package jaldaren

import android.content.Context
import app.ciq.http.RequestDelegate
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import com.garmin.device.ciq.http.requests.oauth.ConnectIQOAuthRequest
import com.garmin.device.ciq.http.requests.openwebpage.OpenWebPageRequest
import com.garmin.proto.generated.GDIConnectIQHTTPProto
import okhttp3.OkHttpClient

/**
 * Delegate for communication with Connect IQ apps.
 */
interface JaldaRenDelegate {

    /**
     * @return the [OkHttpClient] to use for performing Connect API requests
     * from a CIQ app.
     */
    val session: OkHttpClient?
        get() = null

    /**
     * @return the [OkHttpClient] to use for performing Connect API requests from a webview.
     */
    val webSession: OkHttpClient?

    /**
     * @return the [OkHttpClient] to use for performing Connect API requests from a CIQ app
     * to obtain device capabilities.
     */
    val capabilities: OkHttpClient?

    /**
     * @return the Connect IQ store UUID.
     */
    val appId: String
        get() = ""
    /**
     * @return the current Connect environment
     */
    val connectEnvironment: ConnectEnvironment

    /**
     * Start the OAuth flow.
     */
    fun startOAuth(
        context: Context,
        jaldaRenRequest: ConnectIQOAuthRequest
    )

    /**
     * Open a webpage on the device or connected phone.
     */
    fun openWebPage(
        context: Context,
        openWebPageRequest: OpenWebPageRequest
    )

    /**
     * Indicates if the Connect IQ Client is available.
     *
     * @return true if the Connect IQ Client is available, false otherwise.
     */
    fun isAvailable(): Boolean = false

    /**
     * Fetch the raw resource requested by the [GDIConnectIQHTTPProto.RawResourceRequest].
     *
     * @param request the raw resource request.
     */
    fun fetchRawResource(
        request: GDIConnectIQHTTPProto.RawResourceRequest
    ): RequestDelegate? = null
}
