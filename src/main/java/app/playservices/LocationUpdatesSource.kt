package app.playservices

import android.location.Location
import play.LocationRequest
import rs.q_2

interface LocationUpdatesSource {
    /**
     * Takes play.LocationRequest; toGmsLocationRequest converts it to the Play services type.
     */
    fun requestLocationUpdates(locationRequest: LocationRequest): q_2<Location>
}
