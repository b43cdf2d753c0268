package devices.gdi

import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import device.unit.UnitId
import device.unit.unitIdFromLong

/**
 * Notifier that handles batch status changes.
 *
 * Updates the notification of the device the status belongs to.
 *
 * @param status The BatchTransferEventDetails containing status info
 */
private class BatchStatusNotifier(
    private val service: GdiForegrounderService,
    private val status: BatchTransferEventDetails,
) {
    suspend operator fun invoke() {
        // The unit id arrives as a Long and is converted with UnitId.unitIdFromLong before the
        // lookup.
        val notificationId =
            service.gcmCacheDevicesDao.s(
                UnitId.unitIdFromLong(status.b().unitId),
            )
        service.notificationManagerCompat.updateStatus(notificationId)
    }
}
