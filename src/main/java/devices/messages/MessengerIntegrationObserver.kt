/*
 * Keeps which units are delegated to Messenger in step with device state while the lifecycle owner
 * is resumed. Each resume cancels earlier work and starts five coroutines on the main dispatcher
 * under one shared job. One pass drops delegated units that are no longer eligible. A collector
 * delegates eligible units as they are observed. Two collectors report delegation changes to the
 * sync service, and one more undelegates units that leave the paired list.
 */
package devices.messages

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.messaging.MessagingService
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.sync.library.device.DeviceSyncService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import util.pairWithPrevious
import kotlin.coroutines.CoroutineContext

class MessengerIntegrationObserver(
    private val messengerIntegrationService: MessengerIntegrationService,
    private val messagingManager: MessagingService,
    private val deviceSyncService: DeviceSyncService,
    private val gcmCacheDevicesDao: GcmCacheDevicesDao,
) : DefaultLifecycleObserver, CoroutineScope {

    /**
     * As a SupervisorJob, a failing child does not cancel its siblings or this job.
     */
    private val scope = SupervisorJob()

    override fun onResume(owner: LifecycleOwner) {
        // Cancels only the children, so repeated resumes do not stack duplicate collectors and the
        // job stays usable for the launches below.
        scope.cancelChildren()
        launch {
            // undelegate devices that can no longer be delegated to Messenger
            messengerIntegrationService.getDelegatedDevices()
                .filterNot { unitId -> messengerIntegrationService.canDelegateToMessenger(unitId) }
                .forEach { unitId ->
                    messengerIntegrationService.undelegateDevice(unitId)
                }
        }

        launch {
            messagingManager.observeUnits().collect { unitId ->
                if (messengerIntegrationService.canDelegateToMessenger(unitId) &&
                    !messengerIntegrationService.isDelegated(unitId)
                ) {
                    messengerIntegrationService.delegateDevice(unitId)
                }
            }
        }

        launch {
            messengerIntegrationService.getDelegatedDevicesFlow()
                .pairWithPrevious()
                .collect { (previous, current) ->
                    val removed = previous subtract current
                    // With previous {A, B} and current {B}, removed is {A}, so A is reported and
                    // its inReach data is deleted.
                    for (id in removed) {
                        deviceSyncService.onDeviceUndelegated(id)
                        messengerIntegrationService.deleteInReachData(id)
                    }
                }

        }

        launch {
            messengerIntegrationService.getDelegatedDevicesFlow()
                .pairWithPrevious()
                .collect { (previous, current) ->
                    val added = current subtract previous
                    // With previous {B} and current {B, C}, added is {C}.
                    for (id in added) {
                        deviceSyncService.onDeviceDelegated(id)
                    }
                }

        }

        launch {
            gcmCacheDevicesDao.pairedDevicesFlow()
                .pairWithPrevious()
                .collect { (previous, current) ->
                    val currentIds = current.map { it.unitId }.toSet()
                    // Matching is by unitId only, so other changes to a paired device do not count
                    // as a removal.
                    val previousIds = previous.map { it.unitId }.toSet()
                    // A unit that disappears from paired devices is undelegated.
                    val removed = previousIds subtract currentIds
                    for (id in removed) {
                        messengerIntegrationService.undelegateDevice(id)
                    }
                }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Cancels the job itself, so any later launch in this scope is cancelled at once.
        scope.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope
}
