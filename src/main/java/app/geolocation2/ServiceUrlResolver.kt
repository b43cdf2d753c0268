/*
 * Each read of serviceUrl builds a fresh country chain, takes its current country, maps it to a
 * service type, and looks up that name.
 */
package app.geolocation2

import account.service.GeoLocationNames

class ServiceUrlResolver(private val urls: GeoLocationNames, private val countryProviders: CountrySourceFactory) {

    val serviceUrl: String
        get() {
            val source = countryProviders.createCountrySource()
            val country = source.country
            val locationName = country.toGeoLocationServiceType()
            return urls.getLocationName(locationName)
        }
}
