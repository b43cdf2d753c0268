/*
 * Declares the suspending calls that send a session-completed notification, an item list request
 * and an item request to the device that a UnitId names.
 */
package app.devicesync

import app.inreach.model.ApiResult
import app.inreach.model.SyncState
import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId

interface RemoteDeviceInterface {
    suspend fun sendNotification(
        unitId: UnitId,
        notification: GixServiceModel.SessionCompletedNotification
    ): SyncState

    /**
     * List and item requests return an ApiResult that wraps the device's response, while the
     * notification returns a SyncState.
     */
    suspend fun sendListRequest(
        unitId: UnitId,
        request: GixServiceModel.ItemListRequest
    ): ApiResult<GixServiceModel.ItemListResponse>

    suspend fun sendItemRequest(
        unitId: UnitId,
        request: GixServiceModel.ItemRequest
    ): ApiResult<GixServiceModel.ItemResponse>
}
