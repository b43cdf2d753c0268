package devices.gdi

import com.garmin.device.filetransfer.core.result.BatchProgress
import device.unit.UnitId
import device.unit.unitIdFromLong

/**
 * Notifier that handles batch progress notifications.
 *
 * Posts a notification with the transfer progress and the device name.
 *
 * @param progress The BatchProgress containing transfer progress info
 */
internal class BatchProgressNotifier(
    private val service: GdiForegrounderService,
    private val progress: BatchProgress,
) {
    suspend operator fun invoke() {
        // The notification id is looked up from the unit id carried in progress.device, after
        // converting it from Long.
        val notificationId =
            service.gcmCacheDevicesDao.s(
                UnitId.unitIdFromLong(progress.device.unitId),
            )
        val notification =
            service.foregroundSyncNotifications.createTransferProgressNotification(
                deviceName = progress.device.deviceName,
                percent = progress.percent.toInt(),
            )
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        service.notificationManager.notify(notificationId, notification)
    }
}
