package ui.map

import kotlinx.coroutines.rx2.awaitFirstOrDefault
import geo3.GeoPoint2dDegrees
import geo3.isValid
import geo3.toGeoPoint
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import rx.LocationInfo
import java.util.concurrent.TimeUnit

/**
 * Waits up to one second for a valid location from the location updates, falling back to the
 * last known location; returns null if the result is not a valid location.
 */
internal suspend fun MapFragment.awaitLastViewedLocation(): GeoPoint2dDegrees? {
    // Both fallbacks read the last known location once, when the chain is built, not when the
    // timeout fires.
    val location = getLocationInfoFromFragment()
        .filter { it.isLocationPresent() }
        .map { it.toLocation() }
        .timeout(
            1,
            TimeUnit.SECONDS,
            Schedulers.io(),
            Observable.just(getLocationViewModel().getLastLocation())
        )
        .subscribeOn(Schedulers.io())
        .awaitFirstOrDefault(getLocationViewModel().getLastLocation())

    // The fallback location can itself be invalid, so it is checked again here.
    return if (location.isValid) location else null
}

private fun LocationInfo.isLocationPresent() = toGeoPoint(location).isValid
private fun LocationInfo.toLocation() = toGeoPoint(location)
