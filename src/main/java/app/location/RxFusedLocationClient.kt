package app.location

import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import io.reactivex.Observable

/**
 * Play services' fused location client as an Observable: each subscription asks for updates with the given request
 * and removes them when it is disposed.
 */
class RxFusedLocationClient(private val client: FusedLocationProviderClient) {

    @SuppressLint("MissingPermission")
    fun locationUpdates(request: LocationRequest): Observable<Location> = Observable.create { emitter ->
        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                result.locations.forEach { emitter.onNext(it) }
            }
        }
        client.requestLocationUpdates(request, callback, Looper.getMainLooper())
            .addOnFailureListener { emitter.tryOnError(it) }
        emitter.setCancellable { client.removeLocationUpdates(callback) }
    }
}
