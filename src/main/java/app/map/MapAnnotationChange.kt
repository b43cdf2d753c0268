/*
 * One change to the annotation set: add and update carry the full annotation, while removal needs
 * only its engine type and id.
 */
package app.map

import com.garmin.mapengine.MapAnnotationType

sealed class MapAnnotationChange {
    data class Add(val annotation: MapAnnotation2) : MapAnnotationChange()
    data class Remove(
        val annotationType: MapAnnotationType,
        val annotationId: Long
    ) : MapAnnotationChange()
    data class Update(val annotation: MapAnnotation2) : MapAnnotationChange()
}
