/*
 * Describes one snapshot of a weather screen as a single data class: location, land and marine
 * forecast lists with their selected positions, day summaries, loading, message and error flags,
 * pending list-scroll requests and unit settings. As a data class of vals, a changed state is
 * built with copy() naming only the fields that differ, and equality compares every field.
 */
package app.weather2

import app.units.WeatherUnitSettings
import ui.devices.weather.DaySummaryAdapter

/**
 * Every field has a default, so WeatherViewState() yields a starting state: land section shown,
 * marine section hidden, device disconnected, nothing loading, and all three selection indexes at
 * -1, which lies outside any list position.
 */
data class WeatherViewState(
    val locationName: String? = null,
    val forecastDistance: String? = null,
    val showLandForecastSection: Boolean = true,
    val showLandForecastDetails: Boolean = true,
    val landLastUpdatedTime: String? = null,
    val landForecastDetails: LandDetails = LandDetails(),
    val landForecasts: List<ForecastAdapter.ForecastItem> = emptyList(),
    val daySummaries: List<DaySummaryAdapter.Item> = emptyList(),
    val selectedLandForecastIndex: Int = -1,
    val selectedDaySummaryIndex: Int = -1,
    val showMarineForecastSection: Boolean = false,
    val marineLastUpdatedTime: String? = null,
    val marineForecastDetails: MarineDetails = MarineDetails(),
    val marineForecasts: List<ForecastAdapter.ForecastItem> = emptyList(),
    val selectedMarineForecastIndex: Int = -1,
    val showUpdateButton: Boolean = false,
    val showMessage: Boolean = false,
    val message: String? = null,
    val showLoading: Boolean = false,
    val showLoadingForEmpty: Boolean = false,
    val loadingMessageForEmpty: String? = null,
    val isSendingRequest: Boolean = false,
    val isWaitingForResponse: Boolean = false,
    val deviceDisconnected: Boolean = true,
    val showNoForecast: Boolean = false,
    val showGetForecastButton: Boolean = false,
    val showBasicForecastError: Boolean = false,
    val showPremiumForecastError: Boolean = false,
    val showMarineForecastError: Boolean = false,
    val pendingLandForecastListScroll: Boolean = false,
    val pendingLandForecastListScrollSnapToStart: Boolean = false,
    val pendingMarineForecastListScroll: Boolean = false,
    val pendingDaySummaryListScroll: Boolean = false,
    val units: WeatherUnitSettings = WeatherUnitSettings(),
)
