package app.devicesync

import device.unit.UnitId

/**
 * startSession only reports whether the start was sent.
 */
interface GenericSyncService {
    /** Tell the device that the host is ready to run a Sync.
     *
     * @param unitId Device Identifier.
     * @param configProvider Provides the configuration of the data type.
     * @param genericSyncReceiverFactory A [ItemRequestPlanner.ReceiverFactory] to handle the items from the device. */
    suspend fun startSession(
        unitId: UnitId,
        configProvider: ItemRequestPlanner.ConfigProvider,
        genericSyncReceiverFactory: ItemRequestPlanner.ReceiverFactory
    ): SendOutcome

    /**
     * Handle the device messages of the session.
     *
     * @return How the session ended.
     */
    suspend fun runIncomingSession(
        unitId: UnitId,
        incomingGenericSyncDataSource: SyncReceiver
    ): SessionEndResult

    /** Stops the session for [unitId]. */
    suspend fun stopSession(unitId: UnitId)
}
