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
private class BatchProgressNotifier(
    private val service: GdiForegrounderService,
    private val progress: BatchProgress,
) {
    suspend operator fun invoke() {
        // The notification id is looked up from the unit id carried in progress.b(), after
        // converting it from Long.
        val notificationId =
            service.gcmCacheDevicesDao.s(
                UnitId.unitIdFromLong(progress.b().unitId),
            )
        val notification =
            service.processScopeHolder.createNotification(
                deviceName = progress.b().deviceName,
                totalSubTasks = progress.e(),
                currentBytesTransferred = progress.a(),
            )
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        service.notificationManagerCompat.notify(notificationId, notification)
    }
}
