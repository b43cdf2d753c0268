/*
 * Declares the weather contract that extends the GFDI connection lifecycle: callers send service
 * notifications to a unit, check a location, and observe forecasts. Forecast progress is reported
 * as ForecastResult values in a Flow. Two nested listener interfaces describe the callbacks for
 * device responses and for cancelling or clearing forecasts, each keyed by UnitId.
 */
package inject.weather

import app.inreach.model.Capabilities2
import app.inreach.model.LocationId
import app.inreach.model.LocationSource
import com.garmin.explore.devicedefs.smart.Weather
import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate
import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import java.util.UUID

interface WeatherDelegate : GfdiConnectionLifecycleDelegate {
    /**
     * Only Complete carries a forecast response; Pending, Failed and Cancelled are singletons with
     * no data, so callers must match on the type to reach the response.
     */
    sealed class ForecastResult {
        object Pending : ForecastResult()
        data class Complete(val response: Weather.ServiceModel.RequestForecastResponse): ForecastResult()
        object Failed : ForecastResult()
        object Cancelled : ForecastResult()
    }

    interface WeatherResponseListener {
        suspend fun onServiceResponse(unitId: UnitId, response: Weather.ServiceModel.LocationModifiedNotification)
        suspend fun onCapabilities(unitId: UnitId, weatherCapabilities: Capabilities2)
        suspend fun checkPendingRequest(unitId: UnitId): Boolean?
        suspend fun onForecastResponse(
            unitId: UnitId,
            response: Weather.ServiceModel.RequestForecastResponse
        )

        suspend fun onRefreshResponse(
            unitId: UnitId,
            response: Weather.ServiceModel.ForecastStatusNotification
        )

    }

    interface ForecastRequestListener {
        suspend fun cancelForecasts(unitId: UnitId, forecastUuids: List<UUID>)
        suspend fun clearForecasts(unitId: UnitId)
    }

    suspend fun sendServiceNotification(
        unitId: UnitId,
        notification: Weather.ServiceModel
    )

    suspend fun checkLocation(
        unitId: UnitId,
        locationId: LocationId
    ): Boolean

    /**
     * Returns a Flow instead of a single value, so one call can yield several ForecastResult
     * states for the requested unit, location and forecast types.
     */
    fun observeForecasts(
        unitId: UnitId,
        location: LocationSource,
        types: List<Weather.Forecast.Type>
    ): Flow<ForecastResult>

}
