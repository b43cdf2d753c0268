package sync

import android.content.Context
import app.sync.listener.UnitEventListener
import device.unit.UnitId

/**
 * Schedules device syncs with the sync scheduler service: a unit handed back with its device address (a device
 * whose sync was skipped) is queued there, and its sync starts the next time the service works through its queue.
 */
class ExploreDeviceSyncScheduler(private val context: Context) : UnitEventListener {
    override fun notify(unitId: UnitId, message: String) {
        context.startService(SyncSchedulerAndroidService.createQueueDelayedIntent(context, message, unitId))
    }
}
