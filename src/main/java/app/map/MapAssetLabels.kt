package app.map

import geo3.GeoPoint2dDegrees

/** A class for holding onto data about asset labels */
data class MapAssetLabels(
    val id: MapAssetLabelsId,
    val currentPoint: GeoPoint2dDegrees,
    val previousPoint: GeoPoint2dDegrees?,
    val primaryText: String,
    val secondaryText: String,
)
