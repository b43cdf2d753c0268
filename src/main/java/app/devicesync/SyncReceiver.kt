/*
 * Declares how a receiver accepts device responses, waits for items from a unit and handles
 * data-type config extensions, with each extension request reported as a ReceiveResult.
 */
package app.devicesync

import app.inreach.model.ApiResult
import app.inreach.model.DeviceResponse
import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId

interface SyncReceiver {

    fun acceptResponse(response: DeviceResponse): Boolean

    /**
     * Suspends, and returns an ApiResult whose value may be any DeviceResponse subtype.
     */
    suspend fun awaitItems(unitId: UnitId): ApiResult<out DeviceResponse>

    suspend fun sendExtensionRequest(
        deviceUnitId: UnitId,
        requestExtension: GixServiceModel.DataTypeConfig.DataTypeConfigExtension
    ): ReceiveResult

    /** Returns true for a supported extension. */
    fun supportsExtension(ext: GixServiceModel.DataTypeConfig.DataTypeConfigExtension): Boolean

    /**
     * Success carries a SyncSession as its cursor; Done and Empty carry no data.
     */
    sealed class ReceiveResult {
        object Done : ReceiveResult()

        object Empty : ReceiveResult()

        data class Success(val cursor: SyncSession) : ReceiveResult()

    }
}
