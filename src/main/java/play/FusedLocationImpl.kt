/*
 * Adapts an Rx fused-location client to LocationClient. The availability check is deferred until
 * subscription, and each request is converted to the Play services request type before updates
 * stream back.
 */
package play

import android.location.Location
import app.location.RxFusedLocationClient
import app.playservices.ErrorDialogHelper
import app.playservices.LocationClient
import app.playservices.toGmsLocationRequest
import io.reactivex.Observable
import io.reactivex.Single

class FusedLocationImpl(
    private val rxFused: RxFusedLocationClient,
    servicesAvailability: ErrorDialogHelper
) : LocationClient {

    /**
     * fromCallable runs isAvailable again on every subscription, so each checkSettings subscriber
     * gets a fresh result.
     */
    private val isServicesAvailable: Single<Boolean> = Single.fromCallable(servicesAvailability::isAvailable)

    override fun checkSettings(): Single<Boolean> = isServicesAvailable

    override fun requestLocationUpdates(
        locationRequest: LocationRequest
    ): Observable<Location> = rxFused.locationUpdates(locationRequest.toGmsLocationRequest())
}
