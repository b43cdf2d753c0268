/*
 * Implements JaldaRenDelegate on top of ConduitHelperDelegate, reading its HTTP client and server
 * location on every property access instead of storing them.
 */
package jaldaren.host

import android.content.Context
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import com.garmin.device.ciq.http.requests.oauth.ConnectIQOAuthRequest
import com.garmin.device.ciq.http.requests.openwebpage.OpenWebPageRequest
import com.garmin.proto.generated.GDICredentials.GCSLocation
import conduit.ConduitHelperDelegate
import jaldaren.JaldaRenDelegate
import okhttp3.OkHttpClient

class JaldaRenHost(
    private val conduitHelperDelegate: ConduitHelperDelegate
) : JaldaRenDelegate {

    override fun startOAuth(context: Context, request: ConnectIQOAuthRequest) {
    }

    override fun openWebPage(context: Context, request: OpenWebPageRequest) {
    }

    /**
     * Returns the same client as webSession; both read conduitHelperDelegate.getSettings().
     */
    override val capabilities: OkHttpClient
        get() = conduitHelperDelegate.getSettings()

    /**
     * A getter, not a stored field: each read calls getSettings again.
     */
    override val webSession: OkHttpClient
        get() = conduitHelperDelegate.getSettings()

    /**
     * Maps each GCSLocation to the ConnectEnvironment of the same tier, with PRODUCTION becoming
     * PROD; getGcsLocation is called again on every read.
     */
    override val connectEnvironment: ConnectEnvironment
        get() = when (conduitHelperDelegate.getGcsLocation()) {
            GCSLocation.PRODUCTION -> ConnectEnvironment.PROD
            GCSLocation.TEST -> ConnectEnvironment.TEST
            GCSLocation.CHINA -> ConnectEnvironment.CHINA
            GCSLocation.STAGE -> ConnectEnvironment.STAGE
        }
}
