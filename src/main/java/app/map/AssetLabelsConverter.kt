package app.map

import com.garmin.nativemapengine.MapAssetLabels as NativeMapAssetLabels

import geomath.GeoCoordinateSystem

/**
 * Both points are converted into geoCoordinateSystem; text fields pass through unchanged.
 */
internal fun MapAssetLabelData.toMapAssetLabels(geoCoordinateSystem: GeoCoordinateSystem) = NativeMapAssetLabels(
	coordinate.toGeoPoint(geoCoordinateSystem),
	// without a previous point, the current point is passed in its place
	(previousLabelPosition ?: coordinate).toGeoPoint(geoCoordinateSystem),
	labelValue,
	labelPrefix,
)
