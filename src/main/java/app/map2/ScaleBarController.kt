/*
 * Keeps an on-screen vertical scale bar sized and labelled to match the map's current projection.
 * Four Consumer2 fields feed map movement, scale-bar movement, distance-system and projection
 * updates into private handlers. Each handler stores its input and calls updateScaleBar, which
 * measures through the projection the distance covered by the bar's drawable, turns it into a
 * rounded ScaleBarScale and applies it. The drawable is wrapped in a ScaleDrawable whose level
 * sets the height shown. The label and level are rewritten only when the scale changes noticeably
 * or one side is null.
 */
package app.map2

import android.content.Context
import android.graphics.drawable.ScaleDrawable
import android.view.Gravity
import android.view.View
import app.bearing.format.DistanceFormatter
import app.binding.ScaleBarBinding
import app.permissions.ActivityLauncher
import com.garmin.android.apps.explore.R
import functions.Consumer2
import geo3.MapView
import geo3.PixelOffset
import geo3.integrate
import geo3.minusPoint
import geo3.plus
import ui.settings.units.DistanceSystem

class ScaleBarController(
    context: Context,
    private val views: ScaleBarBinding,
    private val mapView: View,
    private val distanceFormatter: DistanceFormatter,
) {
    /**
     * Last applied scale, compared against each new one to skip redundant view updates; null until
     * a non-null scale has been applied.
     */
    private var lastScale: ScaleBarScale? = null
    /**
     * Null until projectionFlow delivers a value; while it is null no scale is computed and the
     * bar and label are hidden.
     */
    private var projection: MapView? = null
    private var distanceSystem = DistanceSystem.METRIC
    /**
     * Window positions of the scale bar and the map view, read at construction and refreshed only
     * by the moved callbacks; stale values shift the measured section.
     */
    private var scaleBarLocation: PixelOffset
    private var mapLocation: PixelOffset
    private var scaleLevel: Double

    /**
     * The emitted value is ignored; any emission just re-reads the map view's window position and
     * redraws.
     */
    val mapMovedFlow = Consumer2<Any?> { newValue: Any? ->
        this.onMapMoved(
            newValue
        )
    }
    val scaleBarMovedFlow = Consumer2<Any?> { newValue: Any? ->
        this.onScaleBarMoved(
            newValue
        )
    }
    /**
     * Uses !!, so a null emission throws NullPointerException instead of changing units.
     */
    val distanceSystemFlow = Consumer2<DistanceSystem?> { newDistanceSystem: DistanceSystem? ->
        this.onDistanceSystemChanged(
            newDistanceSystem!!
        )
    }
    val projectionFlow = Consumer2<MapView?> { newProjection: MapView? ->
        this.onProjectionChanged(
            newProjection
        )
    }

    init {
        this.scaleBarLocation = locationOf(this.views.scaleBar)
        this.mapLocation = locationOf(this.mapView)
        // A width scale of -1 leaves the width unscaled, while a height scale of 1 lets the level
        // shrink the height fully, so level 10000 shows the whole bar and level 0 shows none.
        val sd = ScaleDrawable(
            ActivityLauncher.getDrawable(
                context,
                R.drawable.map_scale_bar
            ), Gravity.NO_GRAVITY, -1f, 1f
        )
        this.views.scaleBar.setImageDrawable(sd)
        this.scaleLevel = 1.0
    }

    private fun onDistanceSystemChanged(distanceSystem: DistanceSystem) {
        this.distanceSystem = distanceSystem
        this.updateScaleBar()
    }

    private fun onMapMoved(ignored: Any?) {
        val newLoc = locationOf(this.mapView)
        this.mapLocation = newLoc
        this.updateScaleBar()
    }

    private fun onScaleBarMoved(ignored: Any?) {
        val duh = locationOf(this.views.scaleBar)
        this.scaleBarLocation = duh
        this.updateScaleBar()
    }

    private fun onProjectionChanged(projection: MapView?) {
        this.projection = projection
        this.updateScaleBar()
    }

    /**
     * Takes the drawable's top and bottom at its horizontal centre and shifts them by the scale
     * bar's position relative to the map view, putting them in map coordinates. It then asks the
     * projection for the distance between them at that x, and the result is passed to
     * createScaleBar as the meters argument.
     */
    private fun computeScale(proj: MapView): ScaleBarScale? {
        val bounds = this.views.scaleBar.getDrawable().getBounds()
        // A zero-height drawable gives no scale, which leads applyScale to hide the bar and label.
        return if (bounds.height() <= 0) {
            null
        } else {
            val scaleTop = PixelOffset(bounds.centerX(), bounds.top)
            val scaleBottom = PixelOffset(bounds.centerX(), bounds.bottom)
            val d1 = this.scaleBarLocation minusPoint this.mapLocation
            val scaleTop2 = d1 + scaleTop
            val scaleBottom2 = d1 + scaleBottom
            val mapTop = scaleTop2.y
            val mapBottom = scaleBottom2.y
            val mapX = scaleTop2.x
            val sectionDistance = proj.integrate(mapTop, mapBottom, mapX)
            createScaleBar(sectionDistance, this.distanceSystem)
        }
    }

    /**
     * Maps a 0 to 1 multiplier onto the 0 to 10000 drawable level, so 0.75 becomes 7500; toInt
     * truncates any fraction.
     */
    private fun setScaleLevel(height: Double) {
        val scaleLevel = (height * 10000.0).toInt()
        this.views.scaleBar.setImageLevel(scaleLevel)
        this.scaleLevel = height
    }

    private fun updateScaleBar() {
        val newScale = this.projection?.let { computeScale(it) }
        applyScale(newScale, this.lastScale)
    }

    /**
     * Applies the new scale when there is no previous scale, when the new one is null, or when
     * isScaleChanged reports a height difference. A null scale sets level 0 and hides the label;
     * otherwise the label shows the friendly distance in the chosen unit.
     */
    private fun applyScale(newScale: ScaleBarScale?, lastScale: ScaleBarScale?) {
        if (newScale == null || lastScale == null || isScaleChanged(
                newScale,
                lastScale
            )
        ) {
            val scaleMultiplier = newScale?.heightMultiplier ?: 0.0
            this.setScaleLevel(scaleMultiplier)
            if (newScale != null) {
                this.views.scaleBarLabel.text = this.distanceFormatter.formatWithUnitName(
                    newScale.friendlyDistance.meters, newScale.displayLengthUnit
                )
                this.views.scaleBarLabel.visibility = View.VISIBLE
            } else {
                this.views.scaleBarLabel.visibility = View.INVISIBLE
            }
            // Stored even when null, so the next non-null scale is always applied.
            this.lastScale = newScale
        }
    }
}
