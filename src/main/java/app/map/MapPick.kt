/*
 * One picked map feature: its texts, feature code and object id, ordering values, bounding
 * rectangle and feature type.
 */
package app.map

import com.garmin.mapengine.FeatureType

import geo3.GeoRect2

data class MapPick(
    val title: String,
    val featureDescription: String,
    val featureDescriptionKey: String,
    val featureCode: Long,
    val objectId: Long,
    val ordering: Int,
    val reverseGeocodingPriority: Int,
    val mbr: GeoRect2,
    val featureType: FeatureType,
)
