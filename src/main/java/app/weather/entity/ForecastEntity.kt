/*
 * Describes one stored weather forecast for a unit: its position, type, status, time-zone offsets
 * and read and notification state. requestError defaults to the error carried by a request-error
 * status. resolvedStatus puts a stored error back into that status. shouldNotify decides from
 * status, errorAcknowledged and read.
 */
package app.weather.entity

import com.garmin.explore.devicedefs.smart.Weather.Forecast
import device.unit.TimeZoneUtcOffsetMinutes
import device.unit.UnitId
import java.util.Date
import java.util.UUID

data class ForecastEntity(
	val uuid: UUID,
	val locationUuid: UUID?,
	val unitId: UnitId,
	val latitude: Double,
	val longitude: Double,
	val type: Forecast.Type,

	val provider: Forecast.Provider?,
	val read: Boolean?,
	val status: Forecast.ForecastStatus,
	val requestError: Forecast.RequestError? = (status as? Forecast.ForecastStatus.RequestErrorStatus)?.requestError,
	val modifiedTime: Date?,
	val createdTime: Date,
	val issuedTime: Date?,
	val endTime: Date?,
	val zoneOffset1Minutes: Int?,
	val zoneOffset2StartTime: Date?,
	val zoneOffset2Minutes: Int?,
	val errorAcknowledged: Boolean = false,
	val notificationId: Int?,
) {
	/**
	 * Each read wraps the raw minute value anew, and a null value stays null.
	 */
	val zoneOffset1: TimeZoneUtcOffsetMinutes? get() = zoneOffset1Minutes?.let {
		TimeZoneUtcOffsetMinutes(it)
	}
	val zoneOffset2: TimeZoneUtcOffsetMinutes? get() = zoneOffset2Minutes?.let {
		TimeZoneUtcOffsetMinutes(it)
	}

	// Request error status carrying the stored request error, if one is present.
	@Suppress("SENSELESS_COMPARISON")
	val resolvedStatus: Forecast.ForecastStatus get() = when {
		// Only an error status with a non-null stored error is copied; an error status whose
		// requestError is null is returned unchanged.
		status is Forecast.ForecastStatus.RequestErrorStatus && requestError != null -> status.copy(
			requestError = requestError
		)
		else -> status
	}

	// Unacknowledged request errors and unread stale forecasts need a notification.
	fun shouldNotify(): Boolean = when (status) {
		is Forecast.ForecastStatus.RequestErrorStatus -> if (!errorAcknowledged) {
			true
		} else {
			false
		}
		// A read value of null counts as unread, so a stale forecast with unknown read state also
		// notifies.
		Forecast.ForecastStatus.StaleStatus -> if (read != true) {
			true
		} else {
			false
		}
		else -> false
	}

	companion object
}
