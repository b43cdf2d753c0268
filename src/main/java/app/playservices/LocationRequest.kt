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
 * fastestInterval is optional: it is applied only when it is non-null; otherwise the request keeps
 * whatever create() set.
 */
fun LocationRequest.toGmsLocationRequest(): com.google.android.gms.location.LocationRequest =
    com.google.android.gms.location.LocationRequest.create()
        .setExpirationDuration(expirationTime)
        .setInterval(interval)
        .setMaxWaitTime(maxWaitTime)
        .setNumUpdates(numUpdates)
        .setPriority(priority.toGmsPriority())
        .setSmallestDisplacement(smallestDisplacement).let { locationRequest ->
            fastestInterval?.let { locationRequest.setFastestInterval(it) } ?: locationRequest
        }
