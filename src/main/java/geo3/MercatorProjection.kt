/*
 * Converts between geographic points and device pixels with a spherical Mercator projection.
 * initialize() must run after the inherited zoom, magnitude, central meridian, map center and
 * window center are set, because every conversion uses the radius, offset and pixel borders it
 * stores. geoToDev and devToGeo go through latToY/lonToX and yToLat/xToLon, and rotate only when
 * rotation is nonzero. The longitude seam sits on the meridian opposite the central meridian.
 */
package geo3

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sinh

data class MercatorProjection(
    private var m_radius: Double = 0.0,
    private var m_lon0: Radians = 0.0,
    // lon parameters for border
    private var m_lonBreak: Radians = 0.0,
    // device coordinates of the North South East West borders
    private var m_devNorth: Int = 0,
    private var m_devSouth: Int = 0,
    private var m_devEast: Int = 0,
    private var m_devWest: Int = 0,
    private var m_radEast: Radians = 0.0,
    private var m_radWest: Radians = 0.0,
    private var m_offset: PixelOffset = PixelOffset(0, 0),
) : ViewTransform() {

    fun initialize() {
        // World width is 2π·radius = 1024·zoomX·2^magnitude pixels; at zoomX 1 and magnitude 0
        // that is 1024 px.
        m_radius = 512 * zoomX * 2.0.pow(magnitude) / PI
        m_lon0 = Math.toRadians(centralMeridian)
        m_lonBreak = shiftLon(centralMeridian)

        // Cleared first so the next two calls return unshifted coordinates, which are then used to
        // centre the map.
        m_offset = PixelOffset(0, 0)
        val lonRad = Math.toRadians(mapCenter.longitudeDegrees)
        val latRad = Math.toRadians(mapCenter.latitudeDegrees)
        val x0 = lonToX(lonRad)
        val y0 = latToY(latRad)
        val pixelOffset = PixelScreenUtil.toPixelOffset(
            PixelPoint(x0, y0),
        )
        m_offset = PixelOffset(
            x = windowCenter.x - pixelOffset.x,
            y = windowCenter.y - pixelOffset.y,
        )

        // The west border sits on the seam and the east border sits LON_EPSILON before it, so the
        // east border does not wrap onto the west edge. When the seam is −π, the east border is π
        // − ε instead.
        m_radWest = m_lonBreak
        m_radEast = if (m_lonBreak == -PI) PI - LON_EPSILON else m_lonBreak - LON_EPSILON

        // Screen y grows southward, so m_devSouth is greater than m_devNorth.
        m_devSouth = Math.round(latToY(MIN_LAT)).toInt()
        m_devNorth = Math.round(latToY(MAX_LAT)).toInt()
        m_devEast = Math.round(lonToX(m_radEast)).toInt()
        m_devWest = Math.round(lonToX(m_radWest)).toInt()
    }

    fun geoToDev(geo: GeoPoint2dDegrees): PixelPoint {
        val y = latToY(Math.toRadians(geo.latitudeDegrees))
        val x = lonToX(Math.toRadians(geo.longitudeDegrees))
        val mercatorPoint = PixelPoint(x, y)
        return if (rotation != 0f) mapToWindow(mercatorPoint) else mercatorPoint
    }

    /**
     * Latitude is clamped to ±85.05112878°, and y = offset.y − radius·atanh(sin lat); at the
     * equator y equals offset.y.
     */
    fun latToY(lat: Radians): Double {
        val lat = when {
            lat > MAX_LAT -> MAX_LAT
            lat < MIN_LAT -> MIN_LAT
            else -> lat
        }
        return m_offset.y - m_radius * 0.5 * ln((1 + sin(lat)) / (1 - sin(lat)))
    }

    /**
     * With central meridian 90°, the seam is −90°, so −100° wraps to 260° and lands 170° east of
     * centre.
     */
    fun lonToX(lon: Radians): Double =
        m_offset.x + m_radius * (wrapToBreak(m_lonBreak, lon) - m_lon0)

    fun devToGeo(dev: PixelPoint): GeoPoint2dDegrees {
        val mapPoint = if (rotation == 0f) dev else windowToMap(dev)
        val lat = yToLat(mapPoint.y)
        val lon = xToLon(mapPoint.x)
        return GeoPoint2dDegrees(Math.toDegrees(lat), Math.toDegrees(lon), coordinateSystem)
    }

    /**
     * Circumference at this latitude divided by the world width in pixels.
     */
    fun metersPerPixel(point: GeoPoint2dDegrees): Double =
        cos(Math.toRadians(point.latitudeDegrees)) / (zoomX * (1 shl magnitude)) * (earthRadius / 512 * PI)

    /**
     * Points beyond the rounded borders clamp to the latitude limits; otherwise this inverts
     * latToY.
     */
    fun yToLat(y: Double): Radians =
        if (y > m_devSouth) MIN_LAT
        else if (y < m_devNorth) MAX_LAT
        else atan(sinh((m_offset.y - y) / m_radius))

    /**
     * Points beyond the east or west border clamp to the border longitudes.
     */
    fun xToLon(x: Double): Radians {
        return if (x >= m_devEast) {
            m_radEast
        } else if (x <= m_devWest) {
            m_radWest
        } else {
            val lon = m_lon0 + (x - m_offset.x) / m_radius
            normalizeLon(lon)
        }
    }

    companion object {
        const val LON_EPSILON = 2.080594601624405e-09

        val MIN_LAT: Radians = Math.toRadians(-85.05112878)

        val MAX_LAT: Radians = Math.toRadians(85.05112878)

        // takes a meridian in degrees and returns the opposite meridian in radians
        fun shiftLon(lon: Double): Radians = Math.toRadians(if (lon >= 0.0) lon - 180.0 else lon + 180.0)

        /**
         * A negative seam moves points west of it forward by 2π; a non-negative seam moves points
         * at or east of it back by 2π. With a seam of 90°, 100° becomes −260°.
         */
        fun wrapToBreak(lonBreak: Radians, pointLon: Radians): Radians =
            if (lonBreak < 0) {
                if (pointLon < lonBreak) pointLon + 2 * PI else pointLon
            } else if (0.0 <= lonBreak && lonBreak <= pointLon)
                pointLon - 2 * PI
            else pointLon

        /**
         * Folds by one turn only; 200° becomes −160°.
         */
        fun normalizeLon(lon: Radians): Radians = when {
            lon > PI -> lon - 2 * PI
            lon < -PI -> lon + 2 * PI
            else -> lon
        }
    }
}
