package app.playservices

import play.LocationRequest

// Priority values understood by the Play services location request
fun LocationRequest.Priority.toGmsPriority(): Int {
    // The numbers are passed through unchanged, so each must stay the value Play services expects
    // for that priority.
    return when (this) {
        LocationRequest.Priority.HIGH_ACCURACY -> 100
        LocationRequest.Priority.BALANCED_POWER_ACCURACY -> 102
        LocationRequest.Priority.LOW_POWER -> 104
        LocationRequest.Priority.NO_POWER -> 105
    }
}

/**
 * fastestInterval is optional: Y is applied only when it is non-null; otherwise the request keeps
 * whatever d() set.
 */
fun LocationRequest.toGmsLocationRequest(): com.google.android.gms.location.LocationRequest =
    com.google.android.gms.location.LocationRequest.d()
        .Q(expirationDuration)
        .b0(interval)
        .e0(maxWaitTime)
        .h0(numUpdates)
        .q0(priority.toGmsPriority())
        .O0(smallestDisplacement).let { locationRequest ->
            fastestInterval?.let { locationRequest.Y(it) } ?: locationRequest
        }
