/*
 * Packs weather location deletions, location updates and forecasts into a one-shot SyncSession
 * whose item list is computed once, at construction, from the constructor lists. Callers read
 * items and status, syncItems refuses anything offered back, and close releases nothing.
 */
package app.weather.sync

import app.devicesync.SyncSession
import app.inreach.model.GeoPoint2
import app.inreach.model.LocationEdit
import app.inreach.model.LocationId
import app.inreach.model.LocationSource
import app.weather.entity.ForecastEntity
import app.weather.entity.LocationEntity
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.devicedefs.smart.Weather.Forecast
import model.WeatherItem

/**
 * A [SyncSession] that sends deleted and updated weather locations, followed by updated
 * forecasts, as one list of [items].
 */
class WeatherSyncUpdate(
    deletedLocations: List<LocationId>,
    updatedLocations: List<LocationEntity>,
    updatedForecasts: List<ForecastEntity>,
) : SyncSession {

    override val status: GixServiceModel.DataTypeStatus.DataTypeStatusExtension =
        GixServiceModel.DataTypeStatus.DataTypeStatusExtension.WeatherStatusExtension(null)

    /**
     * buildList produces a new list, so changes made to the constructor lists after construction
     * are not reflected. For example, 2 deletions, 1 update and 3 forecasts give 6 items: the
     * deletions at 0 and 1, the update at 2 and the forecasts at 3 to 5.
     */
    override val items: List<GixServiceModel.ItemReference.ItemReferenceExtension> = buildList {
        (deletedLocations.map { LocationEdit.Delete(it) } +
            updatedLocations.map {
                // Each updated entity becomes a Fixed location source carrying its uuid, modified
                // time, coordinates and name.
                LocationEdit.Update(
                    LocationSource.Fixed(
                        uuid = it.uuid,
                        modifiedTime = it.modifiedTime,
                        point = GeoPoint2(it.latitude, it.longitude),
                        name = it.name
                    )
                )
            }
        ).forEach { edit ->
            add(GixServiceModel.ItemReference.ItemReferenceExtension.WeatherReferenceExtension(WeatherItem.Location(edit)))
        }

        // A forecast with a null locationUuid is sent with LocationId.Empty instead of a Fixed id.
        updatedForecasts.forEach { forecast ->
            add(
                GixServiceModel.ItemReference.ItemReferenceExtension.WeatherReferenceExtension(
                    WeatherItem.Forecast(
                        Forecast(
                            uuid = forecast.uuid,
                            locationId = forecast.locationUuid?.let { LocationId.Fixed(it) }
                                ?: LocationId.Empty,
                            point = GeoPoint2(forecast.latitude, forecast.longitude),
                            type = forecast.type,
                            provider = forecast.provider,
                            status = forecast.resolvedStatus,
                            read = forecast.read,
                            modifiedTime = forecast.modifiedTime,
                            issuedTime = forecast.issuedTime,
                            endTime = forecast.endTime,
                            createdTime = forecast.createdTime,
                            zoneOffset1Minutes = forecast.zoneOffset1,
                            zoneOffset2StartTime = forecast.zoneOffset2StartTime,
                            zoneOffset2Minutes = forecast.zoneOffset2,
                        )
                    )
                )
            )
        }
    }

    /**
     * Returns Rejected for every input, including an empty list, without looking at the items.
     */
    override suspend fun syncItems(items: List<GixServiceModel.ItemReference.ItemReferenceExtension>): SyncSession.SyncItemsResult =
        SyncSession.SyncItemsResult.Rejected

    /**
     * Holds no resources, so closing does nothing and can be repeated.
     */
    override fun close() = Unit
}
