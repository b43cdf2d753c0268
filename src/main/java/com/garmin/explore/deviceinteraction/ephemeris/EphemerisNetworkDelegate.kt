package com.garmin.explore.deviceinteraction.ephemeris

import android.content.Context
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.proto.generated.GDICredentials
import conduit.ConduitHelperDelegate
import ephemeris.EphemerisHandlers
import kotlinx.coroutines.runBlocking

internal class EphemerisNetworkDelegate(
    private val conduitHelperDelegate: ConduitHelperDelegate
) : EphemerisHandlers.AuthDelegate {

    /**
     * A method to return the current authentication region, taken from the unit's GCS location.
     *
     * @return the MobileAuth specific region of this GCS Location.
     */
    override fun getEnvironment(): GarminEnvironment {
        // With no else branch, every GCSLocation value must map to an environment, so a new value
        // has to be added here before this compiles.
        return when (conduitHelperDelegate.getGcsLocation()) {
            GDICredentials.GCSLocation.PRODUCTION -> GarminEnvironment.PROD

            GDICredentials.GCSLocation.CHINA -> GarminEnvironment.CHINA

            GDICredentials.GCSLocation.TEST -> GarminEnvironment.TEST

            // STAGE is served by TEST.
            GDICredentials.GCSLocation.STAGE -> GarminEnvironment.TEST
        }
    }

    /**
     * A method for the network delegate to indicate that you need to re-authenticate.
     * Asks Conduit for the unit status.
     */
    override fun refreshAuthentication() {
        // The interface method does not suspend, so runBlocking holds the calling thread until
        // Conduit returns the unit status.
        return runBlocking {
            conduitHelperDelegate.fetchUnitStatus()
        }
    }

    /**
     * A method for the network delegate to get an OAuth2 access token; blocks until Conduit
     * returns one.
     */
    override fun getAccessToken(): String {
        // This blocks the calling thread until Conduit yields a token, and the token is returned
        // unchanged.
        return runBlocking {
            conduitHelperDelegate.fetchToken()
        }
    }

    /**
     * A method for the network delegate to determine if access is available at the time of
     * calling. The network counts as available while Conduit is ready.
     *
     * @param ctx - unused
     * @return true if the network is available, false otherwise.
     */
    override fun isNetworkAvailable(ctx: Context): Boolean {
        // ctx is ignored, and availability comes only from Conduit readiness, not from device
        // connectivity.
        return conduitHelperDelegate.isReady()
    }
}
