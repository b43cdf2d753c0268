/*
 * Renders one NavigationCardInfo attribute as display text. The field is chosen by AttributeType,
 * and units and null handling are left to FieldValueFormatter.
 */
package app.navigation

import app.infofield.FieldValueFormatter
import java.util.Date
import ui.navigationv2.viewmodel.AttributeType

fun NavigationCardInfo.format(
    attributeType: AttributeType,
    navigationCardInfoFormatter: FieldValueFormatter
): String {
    // The when has no else branch, so a new AttributeType constant fails compilation until a
    // branch is added.
    return when (attributeType) {
        AttributeType.Distance -> navigationCardInfoFormatter.formatDistance(distance?.toDouble(), distanceSystem)
        AttributeType.TimeEst -> navigationCardInfoFormatter.formatDuration(timeToDestination?.toLong())
        // timeToDestination is taken as seconds and added to currentDate, so 90 gives a Date
        // 90,000 ms later. currentDate is also passed as the reference date.
        AttributeType.Arrival -> navigationCardInfoFormatter.formatDate((timeToDestination?.let { Date(currentDate.time + it * 1000L) }), currentDate)
        AttributeType.Speed -> navigationCardInfoFormatter.formatSpeed(speed?.toDouble(), distanceSystem)
        AttributeType.Elevation -> navigationCardInfoFormatter.formatElevation(elevation, distanceSystem)
        AttributeType.Heading -> navigationCardInfoFormatter.formatCompassBearing(compassBearing)
        AttributeType.Bearing -> navigationCardInfoFormatter.formatBearing(bearing, bearingReference)
        AttributeType.TimeMoving -> navigationCardInfoFormatter.formatDuration(movingTime?.toLong())
        AttributeType.MovingAverage -> navigationCardInfoFormatter.formatSpeed(movingAvg?.toDouble(), distanceSystem)
    }
}
