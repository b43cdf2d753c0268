/*
 * Holds rotation, zoom, map center, window center and central meridian relating Mercator model
 * coordinates to view coordinates. mapToWindow rotates a point about windowCenter by the rotation
 * angle and windowToMap rotates it back by the same angle, so the two undo each other apart from
 * float rounding; zoom is stored but neither method applies it.
 */
package geo3

import geomath.GeoCoordinateSystem
import kotlin.math.cos
import kotlin.math.sin

/**
 * Stores parameters for mapping from model coordinate space (Mercator) coordinates to view coordinates
 */
open class ViewTransform(
    var sinRotation: Float = 0f,
    var cosRotation: Float = 1f,
    var zoomX: Float = 1f,
    var zoomY: Float = 1f,
    var magnitude: Int = -1,
    var mapCenter: GeoPoint2dDegrees = GeoUtils.EMPTY,
    var windowCenter: PixelOffset = PixelOffset(x = 0, y = 0),
    var centralMeridian: Double = defaultCentralMeridian(),
){
    val coordinateSystem: GeoCoordinateSystem get() {
        return mapCenter.coordinateSystem
    }
    fun mapToWindow(pt: MercatorPoint): MercatorPoint {

        val relX = pt.x - windowCenter.x
        val relY = pt.y - windowCenter.y
        return MercatorPoint(
            (cosRotation * relX - sinRotation * relY) + windowCenter.x,
            (sinRotation * relX + cosRotation * relY) + windowCenter.y
        )
    }

    /**
     * Setting rotation refreshes the cached sine and cosine both mappings use; assigning
     * sinRotation or cosRotation directly does not change rotation.
     */
    var rotation: Float = 0f
        set(value) {
            field = value
            sinRotation = sin(value.toDouble()).toFloat()
            cosRotation = cos(value.toDouble()).toFloat()
        }

    fun setZoom(zoomX: Float, zoomY: Float) {
        this.zoomX = zoomX
        this.zoomY = zoomY
    }

    // inverse
    fun windowToMap(pt: MercatorPoint): MercatorPoint {

        // sin(-theta) = - sin(theta)
        val relX = pt.x - windowCenter.x
        val relY = pt.y - windowCenter.y
        // With sin 1, cos about 0 and windowCenter (0,0), point (0,1) maps to about (1,0), and
        // mapToWindow returns that to (0,1).
        return MercatorPoint(
            (cosRotation * relX - -sinRotation * relY) + windowCenter.x,
            (-sinRotation * relX + cosRotation * relY) + windowCenter.y
        )
    }

}

/** The central meridian of a new view: Greenwich. */
fun defaultCentralMeridian(): Double = 0.0
