package messagelocation

import geo.GeoPoint

/** Hands a point, with its elevation when known, to the messenger app. */
interface MessengerLocationHost {
    fun sendPointToMessenger(point: GeoPoint, elevationMeters: Double?)
}
