/*
 * Picks the display name for a geolocation service type: China has its own string resource and
 * every other type uses the default.
 */
package account.service

import android.content.res.Resources
import com.garmin.android.apps.explore.R
import com.garmin.account.GeoLocationServiceType

class GeoLocationNames(val resources: Resources) {
    fun getLocationName(geolocationType: GeoLocationServiceType) = resources.getString(when (geolocationType) {
        GeoLocationServiceType.China -> R.string.chinaLocationName
        else -> R.string.defaultLocationName
    })
}
