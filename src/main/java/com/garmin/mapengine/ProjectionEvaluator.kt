/*
 * Interpolates between two MapView states for Android animations. It copies the start view, then
 * overwrites scaleFactor, scale and map center with values blended by fraction.
 */
package com.garmin.mapengine

import android.animation.FloatEvaluator
import android.animation.PointFEvaluator
import android.animation.TypeEvaluator
import angle.Angle
import app.map.ValueEvaluator
import app.map.toMapPoint
import app.map.toPointF
import geo3.MapView

/**
 * Evaluator for [MapView] that interpolates scale, rotation and map center.
 */
internal class ProjectionEvaluator : TypeEvaluator<MapView> {

    private val scaleEvaluator = FloatEvaluator()

    private val rotationEvaluator = ValueEvaluator(::Angle)

    private val mapCenterEvaluator = PointFEvaluator()

    override fun evaluate(fraction: Float, startValue: MapView, endValue: MapView): MapView {
        // Properties not set below keep startValue's values.
        val view = startValue.copy()
        // The blend is linear; for example, fraction 0.25 from 2 to 6 gives 3.
        view.scaleFactor = scaleEvaluator.evaluate(fraction, startValue.scaleFactor, endValue.scaleFactor)
        view.scale = rotationEvaluator.evaluate(fraction, Angle(startValue.scale), Angle(endValue.scale)).radians
        val evaluatedMapCenterPointF = mapCenterEvaluator.evaluate(
            fraction, toPointF(startValue.mapCenter), toPointF(endValue.mapCenter)
        )
        // The blended point is converted back using the start center's coordinate system, so
        // endValue's system is ignored.
        view.setMapCenter(toMapPoint(evaluatedMapCenterPointF, startValue.mapCenter.coordinateSystem))
        return view
    }
}
