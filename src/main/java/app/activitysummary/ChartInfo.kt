/*
 * Groups the summary figures shown beside an activity chart into a sealed hierarchy with
 * elevation, pace and speed cases, so a when over it can be exhaustive.
 */
package app.activitysummary

import elevation.profile.ElevationDataSource

sealed class ChartInfo {
    /**
     * Max and min elevation default to empty strings, so only ascent, descent and the data source
     * must be supplied.
     */
    data class ElevationInfo(
        val formattedTotalAscent: String,
        val formattedTotalDescent: String,
        val formattedMaxElevation: String = "",
        val formattedMinElevation: String = "",
        val bestDataSource: ElevationDataSource
    ) : ChartInfo()

    data class PaceInfo(
        val formattedAvgPace: String,
        val formattedBestPace: String,
        val formattedMaxSpeed: String,
        val formattedAvgSpeed: String,
        val paceUnitString: String,
        val speedUnitString: String
    ) : ChartInfo()

    data class SpeedInfo(
        val formattedMaxSpeed: String,
        val formattedAvgSpeed: String,
        val formattedUnit: String
    ) : ChartInfo()
}
