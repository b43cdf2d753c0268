/*
 * Carries what the chart details screen draws. Each default instance gets a fresh random uuid, so
 * two otherwise identical default states are unequal under data class equality.
 */
package app.activitysummary

import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoUtils
import java.util.UUID
import ui.compose.util.ActivityType
import ui.compose.util.ChartType

data class ChartDetailsUiState(
    val uuid:UUID = UUID.randomUUID(),
    val activityType: ActivityType = ActivityType.TRACK_ME,
    val mbr: GeoRect2 = GeoRect2(GeoUtils.EMPTY, GeoUtils.EMPTY),
    val chartStateList: List<ChartState> = emptyList(),
    val startPoint: GeoPoint2dDegrees = GeoUtils.EMPTY,
    val endPoint: GeoPoint2dDegrees = GeoUtils.EMPTY,
    val minimumChartSpacingMap:Map<ChartType, Float> = emptyMap()
)
