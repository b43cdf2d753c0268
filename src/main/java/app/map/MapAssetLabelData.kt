package app.map

import geo3.GeoPoint2dDegrees

/**
 * One asset label on the map: where it stands, where the asset was before (for placing the label
 * clear of the track), and its text.
 */
data class MapAssetLabelData(
    val labelId: MapAssetLabelsId,
    val coordinate: GeoPoint2dDegrees,
    val previousLabelPosition: GeoPoint2dDegrees?,
    val labelValue: String,
    val labelPrefix: String
)
