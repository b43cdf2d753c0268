package app.devicesync

import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId

/**
 * Every call suspends until the device answers and is addressed by unitId.
 */
interface GixSyncClient {
    /** @return The response to the request. */
    suspend fun sendItemListRequest(
        unitId: UnitId,
        request: GixServiceModel.ItemListRequest
    ): GixServiceModel.ItemListResponse

    /** @return The response to the request. */
    suspend fun sendItemRequest(
        unitId: UnitId,
        request: GixServiceModel.ItemRequest
    ): GixServiceModel.ItemResponse

    /** Send the [SessionCompletedNotification][GixServiceModel.SessionCompletedNotification] to the device. */
    suspend fun sendSessionNotification(
        unitId: UnitId,
        notification: GixServiceModel.SessionCompletedNotification
    )
}
