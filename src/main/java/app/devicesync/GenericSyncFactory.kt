/*
 * Builds the sync service and the incoming request manager around one shared Singleton holder.
 * Both create methods take a Singleton from createSingleton. Passing the same Singleton to both
 * makes them share one session registry and one suspend-while-waiting object. The error logger
 * from the constructor goes only to the request manager.
 */
package app.devicesync

import com.garmin.smart.gix.GenericSyncIncomingRequestManagerImpl
import com.garmin.smart.gix.GenericSyncIncomingRequestSuspendWhileWaitingImpl
import com.garmin.smart.gix.GenericSyncIncomingSessionManagerImpl
import com.garmin.smart.gix.GenericSyncServiceImpl
import com.garmin.smart.gix.GenericSyncSessionRegistry

class GenericSyncFactory(
    private val gixSmartRequestService: RemoteDeviceInterface,
    private val genericSyncErrorLogger: ErrorLogger,
) {
    /**
     * The same registry is given both to the service and to the incoming session manager it wraps.
     */
    fun createSyncService(singleton: Singleton): GenericSyncService =
        GenericSyncServiceImpl(
            gixSmartRequestService,
            singleton.genericSyncSessionRegistry,
            GenericSyncIncomingSessionManagerImpl(
                singleton.incomingGenericSyncRequestSuspendWhileWaitingImpl,
                singleton.genericSyncSessionRegistry,
            ),
        )

    fun createRequestManager(singleton: Singleton): GixSyncClient =
        GenericSyncIncomingRequestManagerImpl(
            genericSyncErrorLogger,
            singleton.incomingGenericSyncRequestSuspendWhileWaitingImpl,
            singleton.genericSyncSessionRegistry,
        )

    /**
     * Each call makes new state, so Singletons from separate calls share no registry.
     */
    fun createSingleton(): Singleton = Singleton(
        genericSyncSessionRegistry = GenericSyncSessionRegistry(),
        incomingGenericSyncRequestSuspendWhileWaitingImpl = GenericSyncIncomingRequestSuspendWhileWaitingImpl()
    )

    class Singleton(
        val genericSyncSessionRegistry: GenericSyncSessionRegistry,
        val incomingGenericSyncRequestSuspendWhileWaitingImpl: GenericSyncIncomingRequestSuspendWhileWaitingImpl
    )
}
