/*
 * Wraps a location sample and yields its magnetic declination in radians, computed by Android's
 * GeomagneticField.
 */
package geomath

import android.hardware.GeomagneticField
import geo3.LocationSample
import geo3.Radians

/**
 * A wrapper around [GeomagneticField] for use via the
 * [LocationSample] interface
 */
data class AndroidDeclinationProvider(
    override val latitude: Float,
    override val longitude: Float,
    override val altitude: Float,
    override val time: Long
) : LocationSample {

    /**
     * Built only on first access and then reused.
     */
    val geomagneticField: GeomagneticField by lazy {
        GeomagneticField(
            latitude,
            longitude,
            altitude,
            time
        )
    }


    /**
     * Converts degrees by multiplying by π/180, so 10° gives about 0.1745 rad.
     */
    val declinationRadians: Radians
        get() = geomagneticField.declination * (
                Math.PI / 180.0)
}
