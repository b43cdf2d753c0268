/*
 * Supplies the weather client with its backend environment and token hooks, all read from the
 * conduit helper. The environment is derived from the current GCS location. refreshToken starts a
 * background unit-status fetch and returns at once, without waiting for it.
 */
package com.garmin.explore.deviceinteraction.weather

import com.garmin.explore.account.network.oauth.ConnectEnvironment
import com.garmin.net.weather.gdi.WeatherHelper
import com.garmin.proto.generated.GDICredentials
import conduit.ConduitHelperDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WeatherNetworkDelegate(
    private val conduitHelperDelegate: ConduitHelperDelegate,
) : WeatherHelper.Delegate {

    override val environment: ConnectEnvironment get() {
        // The when is used as a value, so it must cover every GCS location; adding a location
        // without a branch here stops the build.
        return when (conduitHelperDelegate.getGcsLocation()) {
            GDICredentials.GCSLocation.PRODUCTION -> ConnectEnvironment.PROD
            GDICredentials.GCSLocation.TEST -> ConnectEnvironment.TEST
            GDICredentials.GCSLocation.CHINA -> ConnectEnvironment.CHINA
            GDICredentials.GCSLocation.STAGE -> ConnectEnvironment.STAGE
        }
    }

    override fun refreshToken() {
        // GlobalScope ties the fetch to no caller lifecycle, and any failure inside it never
        // reaches the caller.
        GlobalScope.launch(context = Dispatchers.IO) {
            conduitHelperDelegate.fetchUnitStatus()
        }
    }

    override val accessToken: String get() {
        return conduitHelperDelegate.getApiBaseUrl()
    }

}
