/*
 * Identifies an annotation by type plus numeric id; equality and hashing use both fields.
 */
package app.map

import com.garmin.mapengine.MapAnnotationType

data class MapAnnotationKey(
    val type: MapAnnotationType,
    val annotationId: Long
)
