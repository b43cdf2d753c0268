/*
 * Mutable holder of forecast data: a forecast header plus lists of land detail tags, day summaries
 * and marine details, all empty by default.
 */
package pairing.model

import app.weather.entity.DaySummaryEntity
import app.weather.entity.ForecastEntity
import app.weather.entity.LandForecastDetailEntity
import app.weather.entity.MarineForecastDetailEntity

class DeviceSetupState {
    var tags: List<LandForecastDetailEntity> = emptyList()
    var header: ForecastEntity? = null
    var entries: List<DaySummaryEntity> = emptyList()
    var attachments: List<MarineForecastDetailEntity> = emptyList()
}
