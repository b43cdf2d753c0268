package devices.gdi

import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import device.unit.UnitId
import device.unit.unitIdFromLong

/**
 * Notifier that handles batch status changes.
 *
 * Removes the transfer progress notification of the device the finished batch belongs to.
 *
 * @param status The BatchTransferEventDetails containing status info
 */
internal class BatchStatusNotifier(
    private val service: GdiForegrounderService,
    private val status: BatchTransferEventDetails,
) {
    suspend operator fun invoke() {
        // The unit id arrives as a Long and is converted with UnitId.unitIdFromLong before the
        // lookup.
        val notificationId =
            service.gcmCacheDevicesDao.s(
                UnitId.unitIdFromLong(status.device.unitId),
            )
        service.notificationManager.cancel(notificationId)
    }
}
