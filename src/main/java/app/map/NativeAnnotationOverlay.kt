/*
 * Adapts a native MapAnnotationOverlay to the app's MapOverlay.AnnotationOverlay interface. Each
 * call converts its arguments with AnnotationConverters and forwards them to a single native
 * method. Keys are built the same way for adding, updating and removing, from the native type id
 * and the annotation id. The wrapped native object stays reachable through getOverlay.
 */
package app.map

import com.garmin.mapengine.MapAnnotationType
import com.garmin.nativemapengine.MapAnnotationKey
import com.garmin.nativemapengine.MapAnnotationOverlay
import geo3.PixelSize
import geomath.GeoCoordinateSystem

class NativeAnnotationOverlay(private val nativeOverlay: MapAnnotationOverlay) : MapOverlay.AnnotationOverlay {

    /**
     * Asks the native overlay for the size of the named symbol and rounds it to whole pixels.
     */
    override fun getAnnotationByName(name: String): PixelSize {
        return with (AnnotationConverters) {
            nativeOverlay.getSymbolSize(name).toPixelSize()
        }
    }

    override fun setVisible(value: Boolean) {
        nativeOverlay.setHidden(value)
    }

    override fun clearAnnotations() {
        nativeOverlay.RemoveAll()
    }

    override fun updateAnnotation(annotation: MapAnnotation2, mapCoordinateSystem: GeoCoordinateSystem) {
        with(AnnotationConverters) {
            nativeOverlay.addAnnotation(annotation.toNativeAnnotation(mapCoordinateSystem), annotation.toNativeKey())
        }
    }

    override fun removeAnnotation(annotationType: MapAnnotationType, annotationId: Long) {
        // Built the same way as toNativeKey, so the key equals the one used when the annotation
        // was placed.
        val key = with(AnnotationConverters) { MapAnnotationKey(annotationType.toNativeType(), annotationId) }
        nativeOverlay.removeAnnotation(key)
    }

    override fun addAnnotation(annotation: MapAnnotation2, mapCoordinateSystem: GeoCoordinateSystem) {
        if (annotation.annotationType != MapAnnotationType.USER_LOCATION) {
            // Values are read without being used.
            annotation.annotationId
            annotation.point
        }
        with(AnnotationConverters) {
            nativeOverlay.updateAnnotation(annotation.toNativeAnnotation(mapCoordinateSystem), annotation.toNativeKey())
        }
    }

    fun getOverlay() = nativeOverlay
}
