/*
 * Builds an AndroidDeclinationProvider from a Location's latitude, longitude and altitude as
 * floats, plus its time.
 */
package geo3

import android.location.Location
import geomath.AndroidDeclinationProvider

fun Location.toDeclinationProvider() : AndroidDeclinationProvider {
    return AndroidDeclinationProvider(
        this.latitude.toFloat(),
        this.longitude.toFloat(),
        this.altitude.toFloat(),
        this.time
    )
}
