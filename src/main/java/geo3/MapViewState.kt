/*
 * Keeps a map view's zoom level, scale factor, density, rotation, center and display bounds, and
 * converts between geographic points and pixel or Mercator points through one MercatorProjection.
 * Setters raise a dirty flag when the state changes. Conversion methods call reset() first, which
 * copies the state into the projection and reinitializes it only while dirty. Rectangle queries
 * and panning are built on these point conversions, so they always see the latest state.
 */
package geo3

import angles.degrees
import angles.eq
import angles.radians
import geomath.GeoCoordinateSystem

class MapViewState : MapView {
    private val projector = MercatorProjection()
    /**
     * Set by every state change and cleared by reset(). It starts true so the first conversion
     * configures the projection.
     */
    private var dirty = true
    private var magnitude: Int = 0
    private var tilt: Double = 0.0
    private var pixelScale: Float = 1F
    private var verticalScale = 1F
    /**
     * The stored rotation. It is read and written through the scale property and also chooses the
     * corner mapping in getGeoRectFor.
     */
    private var rotation: Double = 0.0.radians
    private var center = GeoUtils.empty
    private var bounds = Rect2(0, 0, 0, 0)

    override val zoomLevel: Int
        get() = magnitude
    override val mapCenter: GeoPoint2dDegrees
        get() = center
    override val displayBounds: Rect2
        get() = bounds

    override var density: Float
        get() = verticalScale
        set(value) {
            if (verticalScale != value) {
                verticalScale = value
                dirty = true
            }
        }
    /**
     * This property reads and writes the rotation field. The setter compares with eq and leaves
     * the flag alone when the angle is unchanged.
     */
    override var scale: Double
        get() = rotation
        set(value) {
            if (!(rotation eq value)) {
                rotation = value
                dirty = true
            }
        }
    override var scaleFactor: Float
        get() = pixelScale
        set(value) {
            if (pixelScale != value) {
                pixelScale = value
                dirty = true
            }
        }
    override val coordinateSystem: GeoCoordinateSystem
        get() = mapCenter.coordinateSystem

    /**
     * Copies through the public setters, so the new instance starts dirty and builds its own
     * projection on first use.
     */
    override fun copy(): MapView {
        val copy = MapViewState()
        copy.setZoomLevel(this.zoomLevel)
        copy.scaleFactor = this.scaleFactor
        copy.density = this.density
        copy.scale = this.scale
        copy.setMapCenter(this.mapCenter)
        copy.setDisplayBounds(this.displayBounds)
        return copy
    }

    /**
     * Unlike the compare-before-set properties, this always marks the projection dirty, even when
     * the center is the same.
     */
    override fun setMapCenter(center: GeoPoint2dDegrees) {
        this.center = center
        dirty = true
    }

    override fun getPixelDistance(geoPoint: GeoPoint2dDegrees): Double {
        reset()
        return projector.metersPerPixel(geoPoint)
    }

    override fun toGeoPoint(pixel: PixelOffset): GeoPoint2dDegrees {
        return fromDoublePoint(pixel.toMercatorPoint())
    }

    override fun setZoomLevel(zoom: Int) {
        if (magnitude != zoom) {
            magnitude = zoom
            dirty = true
        }
    }

    /**
     * Pushes the state into the projector only when dirty, so repeated conversions with unchanged
     * state skip initialize().
     */
    override fun reset() {
        if (dirty) {
            displayBounds.center.let { dbCenter ->
                val zoom = scaleFactor * density
                projector.rotation = rotation.degrees.toFloat()
                projector.mapCenter = this.mapCenter
                projector.centralMeridian = this.tilt
                projector.magnitude = zoomLevel
                projector.setZoom(zoom, zoom) // ONLY scalar zoom permitted.
                projector.windowCenter = dbCenter
                projector.initialize()

            }
            dirty = false
        }
    }

    override fun getVisibleRect(): GeoRect2 {
        reset()
        return displayBounds.let { visibleRect ->
            getGeoRectFor(visibleRect)
        }
    }

    override fun toPixelPoint(geoPoint: GeoPoint2dDegrees): PixelOffset {
        return toDoublePoint(geoPoint).toPixelOffset()
    }

    override fun toDoublePoint(geoPoint: GeoPoint2dDegrees): MercatorPoint {
        reset()
        return projector.geoToDev(geoPoint)
    }

    override fun setDisplayBounds(value: Rect2) {
        bounds = value
        dirty = true
    }

    /**
     * Converts the four screen corners to geographic points, then lets the rotation quadrant pick
     * which corner supplies each edge of the result. Any quadrant value other than 0 to 3 throws
     * IllegalArgumentException.
     */
    override fun getGeoRectFor(screenRect: Rect2): GeoRect2 {
        val pTopLeft = toGeoPoint(PixelOffset(screenRect.left, screenRect.top))
        val pTopRight = toGeoPoint(PixelOffset(screenRect.right, screenRect.top))
        val pBottomRight = toGeoPoint(PixelOffset(screenRect.right, screenRect.bottom))
        val pBottomLeft = toGeoPoint(PixelOffset(screenRect.left, screenRect.bottom))

        val quadrant = RotationQuadrant.fromDegrees(rotation.degrees)

        return when (quadrant) {
            0 -> GeoRect2(
                pTopRight.latitudeDegrees,
                pTopLeft.longitudeDegrees,
                pBottomLeft.latitudeDegrees,
                pBottomRight.longitudeDegrees,
                pTopLeft.coordinateSystem
            )

            1 -> GeoRect2(
                pBottomRight.latitudeDegrees,
                pTopRight.longitudeDegrees,
                pTopLeft.latitudeDegrees,
                pBottomLeft.longitudeDegrees,
                pTopLeft.coordinateSystem
            )

            2 -> GeoRect2(
                pBottomLeft.latitudeDegrees,
                pBottomRight.longitudeDegrees,
                pTopRight.latitudeDegrees,
                pTopLeft.longitudeDegrees,
                pTopLeft.coordinateSystem
            )

            3 -> GeoRect2(
                pTopLeft.latitudeDegrees,
                pBottomLeft.longitudeDegrees,
                pBottomRight.latitudeDegrees,
                pTopRight.longitudeDegrees,
                pTopLeft.coordinateSystem
            )

            else -> throw IllegalArgumentException("Error in rotationQuadrant: $quadrant")
        }
    }

    /**
     * Moves the center by (dx, dy) pixels: the center is projected to a pixel, offset, and
     * projected back. E.g. a center at pixel (400, 300) with dx 10 and dy -5 becomes the point
     * under (410, 295).
     */
    override fun setSize(dx: Int, dy: Int) {
        val point = toPixelPoint(mapCenter)

        setMapCenter(toGeoPoint(PixelOffset(point.x + dx, point.y + dy)))
    }

    override fun fromDoublePoint(doublePoint: MercatorPoint): GeoPoint2dDegrees {
        reset()
        return projector.devToGeo(doublePoint)
    }

    override fun toString(): String {
        return "{mapCenter=$mapCenter" +
                ", displayBounds=$displayBounds" +
                ", mag=$zoomLevel" +
                ", ...}"
    }
}
