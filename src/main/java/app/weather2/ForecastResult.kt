/*
 * Defines the closed set of results a weather forecast screen can produce. These are loaded land,
 * marine and day-summary lists with their current indexes and request flags, plus selection and
 * scroll changes, refresh parameters, error dismissal, and updates to units, user location and
 * device status. Because the class is sealed, a when over ForecastResult can cover every case
 * without an else branch, and Idle stands for a result that carries no data.
 */
package app.weather2

import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption
import app.devices2.DeviceStatus
import app.units.WeatherUnitSettings
import geo3.GeoPoint2dDegrees
import ui.devices.weather.DaySummaryAdapter

sealed class ForecastResult {
    object Idle : ForecastResult()
    data class LoadDataResult(
        val landForecasts: List<ForecastAdapter.ForecastItem>,
        val marineForecasts: List<ForecastAdapter.ForecastItem>,
        val daySummaries: List<DaySummaryAdapter.Item>,
        val currentLandForecastIndex: Int,
        val currentMarineForecastIndex: Int,
        val currentDayIndex: Int,
        val isSendingRequest: Boolean,
        val isWaitingForResponse: Boolean,
    ) : ForecastResult()

    data class DataLoadedResult(val locationNotificationId: Int?) : ForecastResult()
    data class ClickRefreshResult(
        val currentType: LandForecastType,
        val currentMarineEnabled: Boolean,
        val currentLocationOption: WeatherLocationOption
    ) : ForecastResult()
    data class ClickDismissErrorResult(val success: Boolean) : ForecastResult()

    /**
     * scrollSnapToStart defaults to scrollToPosition, so UpdateSelectionResult(2, 0, true)
     * requests a scroll that also snaps to the start unless snapping is turned off explicitly.
     */
    data class UpdateSelectionResult(
        val selectedLandForecastDetailIndex: Int,
        val selectedDaySummaryIndex: Int,
        val scrollToPosition: Boolean = false,
        val scrollSnapToStart: Boolean = scrollToPosition,
    ) : ForecastResult()

    data class UpdateMarineSelectionResult(
        val selectedMarineForecastDetailIndex: Int,
        val scrollToPosition: Boolean = false
    ) : ForecastResult()

    data class UpdateUnitsResult(val units: WeatherUnitSettings) : ForecastResult()
    data class UserLocationChangeResult(val userLocation: GeoPoint2dDegrees) : ForecastResult()
    data class DeviceStatusChangeResult(val deviceStatus: DeviceStatus) : ForecastResult()

    /**
     * Unlike the marine and day-summary scroll results, the land result also carries a snapToStart
     * flag.
     */
    data class ScrollToLandForecastPositionResult(val index: Int, val snapToStart: Boolean) : ForecastResult()
    data class ScrollToMarineForecastPositionResult(val index: Int) : ForecastResult()
    data class ScrollToDaySummaryPositionResult(val index: Int) : ForecastResult()
}
