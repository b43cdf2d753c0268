/*
 * Converts app-side annotation data into the native map engine's forms. Annotation types become
 * integer ids, and a MapAnnotation2 becomes a native MapAnnotation plus a native key. Native
 * symbol sizes come back as whole pixels. The functions are extensions inside an object, so
 * callers bring them into scope with with(AnnotationConverters).
 */
package app.map

import com.garmin.mapengine.MapAnnotationType
import com.garmin.nativemapengine.GlMapAnnotationSize
import com.garmin.nativemapengine.MapAnnotation
import geo3.PixelSize
import geomath.GeoCoordinateSystem
import kotlin.math.roundToInt

object AnnotationConverters {
    // Annotation type ids used by the native map engine
    fun MapAnnotationType.toNativeType(): Int {
        // WAYPOINT and MESSAGE both map to 0, so annotations of those two types that share an
        // annotationId get equal native keys. The when is exhaustive over the enum, so a newly
        // added type will not compile until it is mapped here.
        return when (this) {
            MapAnnotationType.WAYPOINT,
            MapAnnotationType.MESSAGE -> 0
            MapAnnotationType.INREACH_TRACKING_POINT -> 1
            MapAnnotationType.USER_LOCATION -> 2
            MapAnnotationType.PICK -> 3
            MapAnnotationType.SEARCH_RESULT -> 4
            MapAnnotationType.ASSET -> 5
            MapAnnotationType.REALTIME_ASSET -> 6
            MapAnnotationType.ASSET_HEAD -> 8
            MapAnnotationType.REALTIME_ASSET_HEAD -> 7
        }
    }

    /**
     * The point is projected into the given map coordinate system, and the rotation is normalized,
     * then passed on as radians in a Float.
     */
    fun MapAnnotation2.toNativeAnnotation(mapCoordinateSystem: GeoCoordinateSystem) =
        MapAnnotation(
            point.toGeoPoint(mapCoordinateSystem),
            rotation.normalized().radians.toFloat(),
            isAxisAligned,
            depth,
            symbolName,
        )

    fun MapAnnotation2.toNativeKey(): com.garmin.nativemapengine.MapAnnotationKey =
        com.garmin.nativemapengine.MapAnnotationKey(annotationType.toNativeType(), annotationId)

    /**
     * Each dimension is rounded to the nearest Int, with ties going up, so 12.5 becomes 13; a NaN
     * dimension makes roundToInt throw.
     */
    fun GlMapAnnotationSize.toPixelSize() = PixelSize(height.roundToInt(), width.roundToInt())
}
