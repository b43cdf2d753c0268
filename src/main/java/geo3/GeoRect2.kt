/*
 * Represents a geographic rectangle by its top-left and bottom-right corners, and each corner
 * carries its own coordinate system. The secondary constructor and the companion create both
 * produce the same two-corner form. The rectangle's coordinate system is read from the corners on
 * every access and fails when they disagree. Equality and hashing depend on the two corners only.
 */
package geo3

import geomath.GeoCoordinateSystem

class GeoRect2(
    /**
     * Top-left corner of the rectangle
     */
    val topLeft: GeoPoint2dDegrees,
    /**
     * Bottom-right corner of the rectangle
     */
    val bottomRight: GeoPoint2dDegrees,
) {

    /**
     * Aliases for the corners, fixed when the object is built.
     */
    val northWest = topLeft
    val southEast = bottomRight

    constructor(nwLat: Double, nwLon: Double, seLat: Double, seLon: Double, coordinateSystem: GeoCoordinateSystem): this(
        GeoPoint2dDegrees(nwLat, nwLon, coordinateSystem), GeoPoint2dDegrees(seLat, seLon, coordinateSystem)
    )

    companion object {
        fun create(nw: GeoPoint2dDegrees, se: GeoPoint2dDegrees) = GeoRect2(nw, se)
    }

    /**
     * Throws IllegalStateException when the corners use different coordinate systems, so any
     * caller that reads this property can fail on a mixed rectangle.
     */
    val coordinateSystem: GeoCoordinateSystem
        get() =  when(northWest.coordinateSystem) {
            southEast.coordinateSystem -> {
                northWest.coordinateSystem
            }
            else -> throw IllegalStateException("Inconsistent coordinate system")
        }

    /**
     * The aliases are left out because they always equal the corners.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoRect2) return false

        if (topLeft != other.topLeft) return false
        if (bottomRight != other.bottomRight) return false

        return true
    }

    override fun hashCode(): Int {
        var result = topLeft.hashCode()
        result = 31 * result + bottomRight.hashCode()
        return result
    }

    override fun toString(): String {
        return "GeoRect(topLeft=$topLeft, bottomRight=$bottomRight)"
    }
}
