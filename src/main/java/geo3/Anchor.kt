/*
 * Extension functions on MapView that work out the map center placing a geographic point at a
 * given screen position at a given scale, or that rescale around a fixed geographic point.
 * withAnchor and withAnchorAtPixel change a copy, and the InPlace variants change the receiver.
 * The scale is set before any projection, because the offsets depend on it.
 */
package geo3

fun MapView.computeAnchorGeo(
    anchorPoint: GeoPoint2dDegrees,
    screenPoint: MercatorPoint,
    scale: Float,
): GeoPoint2dDegrees {
    val tmpMapView = this.copy()
    tmpMapView.setScale(scale)

    val anchorPoint2 = tmpMapView.toDoublePoint(anchorPoint)
    // Gap from where the anchor now lies to where it must go: anchor at (100,50) and screenPoint
    // (200,80) give (100,30).
    val dist = MercatorPoint(screenPoint.x - anchorPoint2.x, screenPoint.y - anchorPoint2.y)

    val center = tmpMapView.toPixelPoint(mapCenter)
    // Moving the center against the gap moves the content with it: center (300,300) becomes
    // (200,270), which brings the anchor to (200,80).
    val newCenter = MercatorPoint(center.x - dist.x, center.y - dist.y)
    return tmpMapView.fromDoublePoint(newCenter)
}

fun MapView.computeAnchorGeoInPlace(
    anchorPoint: GeoPoint2dDegrees,
    screenPoint: MercatorPoint,
    scale: Float,
): GeoPoint2dDegrees {
    // Unlike computeAnchorGeo, this leaves the receiver at the new scale.
    this.setScale(scale)

    val anchorPoint2 = toDoublePoint(anchorPoint)
    val dist = MercatorPoint(screenPoint.x - anchorPoint2.x, screenPoint.y - anchorPoint2.y)

    val center = toPixelPoint(mapCenter)
    val newCenter = MercatorPoint(center.x - dist.x, center.y - dist.y)
    return this.fromDoublePoint(newCenter)
}

fun MapView.withAnchor(
    anchorPoint: GeoPoint2dDegrees,
    screenPoint: MercatorPoint,
    scale: Float,
): MapView {
    val tmpMapView = this.copy()
    // computeAnchorGeo scales only its own copy, so this copy still needs the setScale below.
    tmpMapView.setMapCenter(tmpMapView.computeAnchorGeo(anchorPoint, screenPoint, scale))
    tmpMapView.setScale(scale)
    return tmpMapView
}

fun MapView.withAnchorAtPixel(
    anchorPoint: GeoPoint2dDegrees,
    screenPoint: PixelOffset,
    scale: Float = this.getScale(),
): MapView = withAnchor(anchorPoint, PixelScreenUtil.toMercatorPoint(screenPoint), scale)

fun MapView.withAnchorInPlace(
    anchorPoint: GeoPoint2dDegrees,
    screenPoint: MercatorPoint,
    scale: Float,
): MapView {
    this.setMapCenter(this.computeAnchorGeoInPlace(anchorPoint, screenPoint, scale))
    this.setScale(scale)
    return this
}

/**
 * Returns a copy scaled so that [anchorGeoPoint] stays at the same screen position.
 */
fun MapView.scaleAroundGeo(scale: Float, anchorGeoPoint: GeoPoint2dDegrees): MapView {
    val tmpView = this.copy()
    val anchorPoint = tmpView.toPixelPoint(anchorGeoPoint)
    tmpView.setScale(scale)
    val scaledAnchor = tmpView.toPixelPoint(anchorGeoPoint)
    // Screen shift of the anchor caused by the rescale. Moving the center back by it puts the
    // anchor where it started.
    val deltaOffset = anchorPoint minusPoint scaledAnchor
    val shiftedCenter = tmpView.toPixelPoint(this.mapCenter) minusPoint deltaOffset
    tmpView.setMapCenter(tmpView.toGeoPoint(shiftedCenter))
    return tmpView
}
