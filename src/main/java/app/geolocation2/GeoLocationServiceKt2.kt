/*
 * Maps a country to the China service type when isChina() is true, otherwise to Production.
 */
package app.geolocation2

import app.account.isChina
import com.garmin.account.Country
import com.garmin.account.GeoLocationServiceType

fun Country.toGeoLocationServiceType(): GeoLocationServiceType {
    return when {
        isChina() -> GeoLocationServiceType.China
        else -> GeoLocationServiceType.Production
    }
}
