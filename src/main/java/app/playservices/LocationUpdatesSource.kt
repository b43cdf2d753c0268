/*
 * Turns a LocationRequest into an Observable stream of Android Location values.
 */
package app.playservices

import android.location.Location
import play.LocationRequest
import io.reactivex.Observable

interface LocationUpdatesSource {
    fun requestLocationUpdates(locationRequest: LocationRequest): Observable<Location>
}
