/*
 * Bundles one forecast record: its identity, type, provider, status, read and error-acknowledged
 * flags, and timestamps, plus lists of day summaries, land entries and marine entries.
 */
package app.weather

import com.garmin.explore.devicedefs.smart.Weather.Forecast.ForecastStatus
import com.garmin.explore.devicedefs.smart.Weather.Forecast.Provider
import com.garmin.explore.devicedefs.smart.Weather.Forecast.Type
import java.util.Date
import java.util.UUID

/**
 * The uuid, type, status, createdTime and the three lists are non-null; provider, read, the other
 * times and notificationId may be null.
 */
data class ForecastModel(
    val uuid: UUID,
    val type: Type,
    val provider: Provider?,
    val read: Boolean?,
    val status: ForecastStatus,
    val errorAcknowledged: Boolean,
    val modifiedTime: Date?,
    val createdTime: Date,
    val issuedTime: Date?,
    val endTime: Date?,
    val daySummaries: List<DaySummaryModel>,
    val landForecasts: List<LandForecastModel>,
    val marineForecasts: List<MarineForecastModel>,
    val notificationId: Int?,
)
