/*
 * Declares suspending sync entry points by unit id, by device unit id, and for chosen components
 * of an IMEI; implementers also act as a WeatherDelegate.ForecastRequestListener.
 */
package app.sync.device

import com.garmin.explore.sync.inreach.InReachSyncComponent
import device.unit.Imei
import device.unit.UnitId
import inject.weather.WeatherDelegate

interface DeviceSyncer : WeatherDelegate.ForecastRequestListener {
    suspend fun syncUnit(unitId: UnitId)
    suspend fun syncDeviceUnit(deviceUnitId: UnitId)
    suspend fun syncComponents(
        imei: Imei,
        components: Set<InReachSyncComponent>
    )
}
