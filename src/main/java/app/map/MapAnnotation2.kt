/*
 * Immutable description of one map symbol: where it sits, how it is turned and stacked, which
 * symbol and engine type it uses, and its id. Equality and hashing cover all seven fields, so two
 * values match only when every field matches.
 */
package app.map

import com.garmin.mapengine.MapAnnotationType
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import units.Angle

data class MapAnnotation2(
    val point: GeoPoint2dDegrees = GeoUtils.empty,
    val rotation: Angle = Angle(0 * 0.017453292519943295),
    val isAxisAligned: Boolean = false,
    val depth: Int = 0,
    val symbolName: String,
    val annotationType: MapAnnotationType,
    val annotationId: Long = 0L
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapAnnotation2) return false

        if (point != other.point) return false
        if (rotation != other.rotation) return false
        if (isAxisAligned != other.isAxisAligned) return false
        if (depth != other.depth) return false
        if (symbolName != other.symbolName) return false
        if (annotationType != other.annotationType) return false
        if (annotationId != other.annotationId) return false

        return true
    }

    /**
     * Folds each field into the running hash with the multiply-by-31 step, booleans as 1 or 0; it
     * uses the same fields as equals, so equal values hash alike.
     */
    override fun hashCode(): Int {
        var result = point.hashCode()
        result = 31 * result + rotation.hashCode()
        result = 31 * result + (if (isAxisAligned) 1 else 0)
        result = 31 * result + depth
        result = 31 * result + symbolName.hashCode()
        result = 31 * result + annotationType.hashCode()
        result = 31 * result + annotationId.hashCode()
        return result
    }

    /**
     * The text starts with MapAnnotation, not the class name, which matters when searching logs.
     */
    override fun toString(): String {
        val rotationText = rotation.toString()
        return "MapAnnotation(point=$point, rotation=$rotationText, isAxisAligned=$isAxisAligned, " +
                "depth=$depth, symbolName=$symbolName, annotationType=$annotationType, annotationId=$annotationId)"
    }

    companion object
}
