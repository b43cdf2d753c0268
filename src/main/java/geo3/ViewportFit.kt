/*
 * Fits a geographic rectangle inside screen bounds by bisecting the scale between a minimum and a
 * maximum. Before each step, geoCenter is kept at the middle of the bounds. fitGeoRectToCopy
 * changes a copy. fitGeoRectInPlace changes the receiver, so it saves the starting scale and
 * center first. Both then snap the center to geoCenter or to the old center when either lies
 * within one unit of it.
 */
package geo3

import kotlin.math.abs

fun MapView.fitGeoRectToCopy(
    geoRect: GeoRect2,
    geoCenter: GeoPoint2dDegrees = rectCenter(geoRect),
    screenBounds: Rect2 = displayBounds,
    minScale: Float = 1f,
    maxScale: Float = 131072f,
): MapView {
    var runningView: MapView = this.copy()
    val screenCenter = PixelScreenUtil.toMercatorPoint(screenBounds.center)
    runningView.setMapCenter(computeAnchorGeo(geoCenter, screenCenter, this.getScale()))
    var scaleResult = BoundedScale(minScale, maxScale, runningView.getScale())
    // At most 65 steps. The loop stops early once a step changes the scale by less than 1%. The
    // negated test also stops it when relativeChange gives NaN.
    for (i in 0..64) {
        val prevScale = scaleResult.current
        scaleResult = scaleResult.adjustScaleStep(runningView, screenBounds, geoRect)
        runningView = runningView.withAnchor(geoCenter, screenCenter, scaleResult.current)
        if (!(relativeChange(prevScale, scaleResult.current) >= 1e-2f))
            break
    }
    if (relativeChange(this.getScale(), scaleResult.current) < 1e-2f) {
        // Keep the starting scale when the fitted scale barely differs from it.
        runningView.setScale(this.getScale())
    }

    val center = runningView.toDoublePoint(runningView.mapCenter)
    val anchor = runningView.toDoublePoint(geoCenter)
    val dist = anchor minusVector center
    // Differences under one unit on both axes count as the same spot. In that case the exact
    // geoCenter is stored, so rounding does not build up.
    if (abs(dist.x) < 1.0 && abs(dist.y) < 1.0) {
        runningView.setMapCenter(geoCenter)
    } else {
        // Otherwise the old center is kept when it lies that close.
        val anchor1 = runningView.toDoublePoint(this.mapCenter)
        val dist1 = anchor1 minusVector center
        if (abs(dist1.x) < 1.0 && abs(dist1.y) < 1.0) {
            runningView.setMapCenter(this.mapCenter)
        }
    }
    return runningView
}

fun MapView.fitGeoRectInPlace(
    geoRect: GeoRect2,
    geoCenter: GeoPoint2dDegrees = rectCenter(geoRect),
    screenBounds: Rect2 = displayBounds,
    minScale: Float = 1f,
    maxScale: Float = 131072f,
): MapView {
    var runningView: MapView = this
    val screenCenter = PixelScreenUtil.toMercatorPoint(screenBounds.center)
    // The receiver is changed below, so these starting values are read first.
    val startScale = this.getScale()
    val startCenter = this.mapCenter
    runningView.setMapCenter(runningView.computeAnchorGeoInPlace(geoCenter, screenCenter, this.getScale()))
    var scaleResult = BoundedScale(minScale, maxScale, runningView.getScale())
    for (i in 0..64) {
        val prevScale = scaleResult.current
        scaleResult = scaleResult.adjustScaleStep(runningView, screenBounds, geoRect)
        runningView = runningView.withAnchorInPlace(geoCenter, screenCenter, scaleResult.current)
        if (!(relativeChange(prevScale, scaleResult.current) >= 1e-2f))
            break
    }
    if (relativeChange(startScale, scaleResult.current) < 1e-2f) {
        // Keep the starting scale when the fitted scale barely differs from it.
        runningView.setScale(startScale)
    }

    val center = runningView.toDoublePoint(runningView.mapCenter)
    val anchor = runningView.toDoublePoint(geoCenter)
    val dist = anchor minusVector center
    if (abs(dist.x) < 1.0 && abs(dist.y) < 1.0) {
        runningView.setMapCenter(geoCenter)
    } else {
        val anchor1 = runningView.toDoublePoint(startCenter)
        val dist1 = anchor1 minusVector center
        if (abs(dist1.x) < 1.0 && abs(dist1.y) < 1.0) {
            runningView.setMapCenter(startCenter)
        }
    }
    runningView.reset()
    return runningView
}

private fun BoundedScale.adjustScaleStep(projection: MapView,
                                         screenBounds: Rect2, geoRect: GeoRect2): BoundedScale {
    val topLeft = projection.toPixelPoint(geoRect.topLeft)
    val bottomRight = projection.toPixelPoint(geoRect.bottomRight)
    if (screenBounds.containsPoint(topLeft)
        && screenBounds.containsPoint(bottomRight)
    ) {
        // Both corners fit, so the current scale becomes the new lower bound. With min 4, max
        // 131072 and current 4, the next try is 65538. If it then fails to fit, max becomes 65538
        // and current becomes 32771.
        return copy(min = current, current = (current + max) / 2)
    } else {
        return copy(max = current, current = (current + min) / 2)
    }
}

/**
 * Measured against old: 100 to 99 gives 0.01.
 */
private fun relativeChange(old: Float, new: Float): Float = abs((old - new) / old)
