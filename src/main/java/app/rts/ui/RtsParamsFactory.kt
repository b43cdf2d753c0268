/*
 * Builds the settings configuration for one device record, gathering UI, network, country and
 * region values. The base URLs come from the active account's environment, which may be null, and
 * the unit id comes from the record. On each call it asks the injected CountrySourceFactory for an
 * account provider and for a cached country source.
 */
package app.rts.ui

import android.content.Context
import app.account.connectBaseUrl
import app.account.isChina
import app.account.omtBaseUrl
import app.geolocation2.CountrySourceFactory
import app.network.NetworkConfiguration
import app.settings.config.SettingsConfiguration
import app.settings.config.SettingsUIConfiguration
import com.garmin.android.apps.explore.R
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.welnonix.app.initialization.options.RTSDeviceRecord
import locale2.LocaleUtils

class RtsParamsFactory
constructor(private val countryProviders: CountrySourceFactory) {

    fun createRecordParams(
        rtsDeviceRecord: RTSDeviceRecord,
        context: Context
    ): SettingsConfiguration {
        val environment = AuthenticationHelper.getActiveAccount()?.environment
        val loadingViewLayoutId = R.layout.rts_loading_view
        val uiParams = SettingsUIConfiguration(loadingViewLayoutId, requestedOrientation = -1)
        val unitId = rtsDeviceRecord.unitId
        val connectUrl = connectBaseUrl(environment)
        val omtBaseUrl = omtBaseUrl(environment)
        val networkParams = NetworkConfiguration(unitId, connectUrl, omtBaseUrl)
        val accountProvider = countryProviders.createAccountProvider()
        // Falls back to the device locale when the account has no country
        val country = accountProvider.country?.code ?: LocaleUtils.getLocale(context).country
        // isWW is true unless the cached source reports China. So the worldwide flag and the
        // country code can come from different sources, and may disagree.
        val isWW = !countryProviders.createSourceWithCache().country.isChina()
        return SettingsConfiguration(
            rtsDeviceRecord,
            uiParams,
            networkParams,
            country,
            isWW
        )
    }


}
