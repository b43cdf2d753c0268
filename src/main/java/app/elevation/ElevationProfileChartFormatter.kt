package app.elevation

import app.bearing.format.DisplayUnits
import app.bearing.format.DistanceFormatter
import app.bearing.format.ElevationFormatter
import app.chart.hover.ElevationProfileFormatter
import app.chart.hover.computeAxisStep
import ui.settings.units.DistanceSystem
import ui.stringformat.DisplayLengthUnit

/**
 * Formats the distances and elevations of the elevation profile in the user's distance system.
 * Distances use one unit for the whole chart, picked from the total distance of the profile.
 */
class ElevationProfileChartFormatter(
    private val distanceFormatter: DistanceFormatter,
    private val elevationFormatter: ElevationFormatter,
) : ElevationProfileFormatter {

    private var distanceSystem = DistanceSystem.METRIC
    private var totalDistanceMeters = 0f

    fun setDistanceSystem(distanceSystem: DistanceSystem) {
        this.distanceSystem = distanceSystem
    }

    fun updateTotalDistance(totalDistanceMeters: Float) {
        this.totalDistanceMeters = totalDistanceMeters
    }

    /** Step in meters between four distance labels spread over the total distance. */
    fun getNiceDistanceMeAt(): Double = computeAxisStep(totalDistanceMeters, LABEL_COUNT).toDouble()

    private val elevationUnit: DisplayLengthUnit
        get() = when (distanceSystem) {
            DistanceSystem.METRIC, DistanceSystem.NAUTICAL -> DisplayLengthUnit.METER
            DistanceSystem.US, DistanceSystem.NAUTICAL_US -> DisplayLengthUnit.FOOT
        }

    /** Meters to the elevation unit shown on the Y axis. */
    override val scale: Float
        get() = DisplayUnits.fromMeters(1.0, elevationUnit).toFloat()

    override fun formatDistance(distanceMeters: Float, showUnit: Boolean): String {
        val unit = DisplayUnits.chooseDisplayUnit(distanceSystem, totalDistanceMeters.toDouble())
        return if (showUnit) {
            distanceFormatter.formatWithUnitName(distanceMeters.toDouble(), unit)
        } else {
            distanceFormatter.formatValue(distanceMeters.toDouble(), unit)
        }
    }

    override fun formatElevation(elevationMeters: Float, showUnit: Boolean): String =
        if (showUnit) {
            elevationFormatter.formatWithUnit(elevationMeters.toDouble(), distanceSystem)
        } else {
            elevationFormatter.formatRounded(elevationMeters.toDouble(), elevationUnit)
        }

    private companion object {
        const val LABEL_COUNT = 4
    }
}
