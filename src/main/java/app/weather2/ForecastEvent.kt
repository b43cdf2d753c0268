/*
 * Events the forecast screen can receive, as one sealed hierarchy so that a `when` over them can
 * be checked for exhaustiveness. Objects are stateless singletons compared by identity, while data
 * classes carry a payload and compare by value.
 */
package app.weather2

import app.units.WeatherUnitSettings
import geo3.GeoPoint2dDegrees
import java.util.Date
import java.util.UUID

sealed class ForecastEvent {
    /**
     * The UUID is nullable, so any handler must cover a load with no location.
     */
    data class LoadDataEvent(val locationUuid: UUID?) : ForecastEvent()
    object OpenLandForecastEvent : ForecastEvent()
    object OpenMarineForecastEvent : ForecastEvent()
    object RefreshEvent : ForecastEvent()
    object ScreenPausedEvent : ForecastEvent()
    object ScreenResumedEvent : ForecastEvent()
    data class SelectLandForecastEvent(val date: Date) : ForecastEvent()
    data class SelectDayEvent(val date: Date) : ForecastEvent()
    data class SelectMarineForecastEvent(val date: Date) : ForecastEvent()

    /**
     * Both indices pass through raw, with no check that first is not above last.
     */
    data class ScrollLandForecastEvent(val firstVisibleIndex: Int, val lastVisibleIndex: Int) :
        ForecastEvent()

    data class ScrollMarineForecastEvent(val firstVisibleIndex: Int, val lastVisibleIndex: Int) :
        ForecastEvent()

    data class UpdateUnitsEvent(val units: WeatherUnitSettings) : ForecastEvent()
    data class UserLocationChangeEvent(val userLocation: GeoPoint2dDegrees) : ForecastEvent()
    data class DeviceConnectionStateChangedEvent(val connected: Boolean) : ForecastEvent()


    object CloseEvent : ForecastEvent()
    object BackEvent: ForecastEvent()
    object HomeEvent : ForecastEvent()

    /**
     * The weather screen's settings button; the land list's new items.
     */
    object OpenSettingsEvent : ForecastEvent()
    object LandForecastHomeEvent : ForecastEvent()
}
