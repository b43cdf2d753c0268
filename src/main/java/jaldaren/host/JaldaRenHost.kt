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
     * Returns the same client as getWebSession; both read conduitHelperDelegate.settings.
     */
    override fun getCapabilities(): OkHttpClient {
        return conduitHelperDelegate.settings
    }

    override fun getWebSession(): OkHttpClient {

        return conduitHelperDelegate.settings
    }

    override fun getConnectEnvironment(): ConnectEnvironment {
        // No else branch: the when covers every GCSLocation constant, so a new constant breaks
        // compilation until it is mapped here.
        return when (conduitHelperDelegate.gcsLocation) {
            GCSLocation.PRODUCTION -> ConnectEnvironment.PROD
            GCSLocation.TEST -> ConnectEnvironment.TEST
            GCSLocation.CHINA -> ConnectEnvironment.CHINA
            GCSLocation.STAGE -> ConnectEnvironment.STAGE
        }
    }
}
