package play

import android.location.Location
import app.location.RxFusedLocationClient
import app.playservices.ErrorDialogHelper
import app.playservices.LocationClient
import app.playservices.toGmsLocationRequest
import rs.q_2
import rs.x_2

class FusedLocationImpl(
    private val rxFused: RxFusedLocationClient,
    servicesAvailability: ErrorDialogHelper
) : LocationClient {

    /**
     * This is stored once per instance, so every read of the property returns the same object.
     */
    private val isServicesAvailable: x_2<Boolean> = x_2.s(servicesAvailability::isAvailable)

    override fun checkSettings(): x_2<Boolean> = isServicesAvailable

    override fun requestLocationUpdates(
        locationRequest: LocationRequest
    ): q_2<Location> = rxFused.locationUpdates(locationRequest.toGmsLocationRequest())
}
