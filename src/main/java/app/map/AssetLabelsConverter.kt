package app.map

import app.map.MapAssetLabels as NativeMapAssetLabels

import geomath.GeoCoordinateSystem

/**
 * Both points are converted into geoCoordinateSystem; text fields pass through unchanged.
 */
internal fun MapAssetLabels.toMapAssetLabels(geoCoordinateSystem: GeoCoordinateSystem) = NativeMapAssetLabels(
	currentPoint.toGeoPoint(geoCoordinateSystem),
	// without a previous point, the current point is passed in its place
	(previousPoint ?: currentPoint).toGeoPoint(geoCoordinateSystem),
	primaryText,
	secondaryText,
)
