/*
 * Adapts GeoLocationApi to GeoLocationService by forwarding each call unchanged, so request and
 * decoding failures reach the suspending caller as thrown exceptions.
 */
package app.geolocation

import com.garmin.geolocation.network.WebCountriesListModel
import com.garmin.geolocation.network.WebCountryCodeModel

class RetrofitGeoLocationService(private val retrofitGeoLocationService: GeoLocationApi) : GeoLocationService {
    override suspend fun getCountryCode(): WebCountryCodeModel = retrofitGeoLocationService.fetchCountryCode()

    override suspend fun getCountries(): WebCountriesListModel = retrofitGeoLocationService.fetchCountries()
}
