/*
 * Records that a unit had a weather sync at the given date.
 */
package app.weather.entity

import device.unit.UnitId
import java.util.Date

data class WeatherSyncHistoryEntity(
    val unitId: UnitId,
    val date: Date,
) {
    companion object
}
