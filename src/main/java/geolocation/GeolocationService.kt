/*
 * Fetches country data from a geolocation backend chosen by the active account's environment, or
 * by the fallback country when no account is active. Both methods build a client for that
 * backend's base URL through the factory. On any Throwable they repeat the same call once against
 * the service type returned by withChinaFallback(). fetchWhereAm also treats a null or empty
 * country code as failure.
 */
package geolocation

import app.account.toGeoLocationServiceType
import app.account.withChinaFallback
import app.geolocation.GeoLocationService
import app.geolocation2.toGeoLocationServiceType
import com.garmin.account.Country
import com.garmin.account.GeoLocationServiceType
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.geolocation.network.WebCountriesListModel

class GeolocationService(
    private val geoLocationServiceFactory: GeoLocationService.GeoLocationServiceFactory,
) {
    suspend fun fetchCountryList(
        fallbackCountry: Country,
    ): WebCountriesListModel {
        val preferableServiceType =
            AuthenticationHelper.activeAccount?.environment?.let { toGeoLocationServiceType(it) }
                ?: fallbackCountry.toGeoLocationServiceType()

        return try {
            geoLocationServiceFactory
                .getImageMap(preferableServiceType.baseUrl)
                .getCountries()
        } catch (e: Throwable) {
            // This retry is not wrapped, so an error from the fallback backend reaches the caller.
            geoLocationServiceFactory
                .getImageMap(preferableServiceType.withChinaFallback().baseUrl)
                .getCountries()
        }
    }

    suspend fun fetchWhereAm(
        fallbackCountry: Country,
    ): String {
        val preferableServiceType =
            AuthenticationHelper.activeAccount?.environment?.let { toGeoLocationServiceType(it) }
                ?: fallbackCountry.toGeoLocationServiceType()

        return try {
            geoLocationServiceFactory
                .getImageMap(preferableServiceType.baseUrl)
                .getCountryCode()
                .country
                ?.takeIf { it.isNotEmpty() }
                ?: throw UndeterminedCountryException(preferableServiceType)
        } catch (e: Throwable) {
            val fallbackServiceType = preferableServiceType.withChinaFallback()
            geoLocationServiceFactory
                .getImageMap(fallbackServiceType.baseUrl)
                .getCountryCode()
                .country
                ?.takeIf { it.isNotEmpty() }
                ?: throw UndeterminedCountryException(fallbackServiceType)
        }
    }

    /**
     * The message names the service type whose server gave no usable code.
     */
    class UndeterminedCountryException(geoLocationServiceType: GeoLocationServiceType) :
        RuntimeException("${geoLocationServiceType.name} server could not determine country.")
}
