/*
 * Declares two suspending Retrofit GET endpoints, one for a country code and one for the list of
 * countries.
 */
package app.geolocation

import com.garmin.geolocation.network.WebCountriesListModel
import com.garmin.geolocation.network.WebCountryCodeModel
import retrofit2.http.GET

interface GeoLocationApi {
    @GET("/geolocation/whereami/akamai")
    suspend fun fetchCountryCode(): WebCountryCodeModel

    @GET("/geolocation/countries")
    suspend fun fetchCountries(): WebCountriesListModel

}
