package app.devicesync

import device.unit.UnitId
import kotlinx.coroutines.Job

/**
 * Runs one incoming session inside the given job and reports how it ended.
 */
interface SyncRunner {
    /**
     * Run a session.
     *
     * @param incomingGenericSyncDataSource A data source to get the messages to synchronize.
     * @param job The [Job] to run the session in.
     */
    suspend fun runSession(
        incomingGenericSyncDataSource: SyncReceiver,
        job: Job,
        unitId: UnitId
    ): SessionEndResult
}
