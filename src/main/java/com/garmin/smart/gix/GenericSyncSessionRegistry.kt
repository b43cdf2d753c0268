package com.garmin.smart.gix

import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId
import app.devicesync.SendOutcome
import app.devicesync.SessionEndResult
import app.devicesync.SessionError
import app.devicesync.SyncReceiver
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class GenericSyncSessionRegistry {
    /**
     * One single-permit semaphore per unit, shared by app and device sessions, so at most one
     * session of either kind runs its body for a unit at a time.
     */
    private var unitLocks = mutableMapOf<UnitId, Semaphore>()
    private val appSessions = mutableListOf<AppSessionEntry>()
    private val deviceSessions = mutableListOf<DeviceSessionEntry>()

    sealed interface SessionEntry {
        val unitId: UnitId
    }

    /**
     * Represents a session initiated by the app.
     *
     * @param unitId the unit ID of the device
     * @param config configuration of the session
     * @param job job associated with the session
     * @param deviceSessionId id of the device session, null until it is set
     */
    data class AppSessionEntry(
        override val unitId: UnitId,
        var config: GixServiceModel.DataTypeConfig?,
        val job: Job,
        var deviceSessionId: UInt? = null
    ) : SessionEntry

    /**
     * Represents a session receiving data from the device.
     *
     * @param unitId the unit ID of the device
     * @param dataSource the data source receiving the data
     * @param job job associated with receiving data
     * @param deviceSessionId id of the device session, null until it is set
     */
    data class DeviceSessionEntry(
        override val unitId: UnitId,
        val dataSource: SyncReceiver,
        val job: Job,
        var deviceSessionId: UInt? = null
    ) : SessionEntry

    /**
     * An exception to cancel an active session job.
     *
     * @param method the method used to locate the session that is cancelled.
     */
    class GenericSyncCancellationException(val method: Method) : CancellationException("Canceled by $method") {
        enum class Method {
            UNIT_ID,
            DEVICE_SESSION_ID
        }
    }

    /**
     * Retrieve or create a new single-permit Semaphore for the given unitId.
     */
    private fun getUnitLock(unitId: UnitId): Semaphore = unitLocks.getOrPut(unitId) { Semaphore(1) }

    /**
     * Add a new entry to the app sessions.
     *
     * @param unitId the unit ID of the device
     * @param job job belonging to this session
     */
    private suspend fun addApp(unitId: UnitId, job: Job) =
        withContext(Dispatchers.Main) {
            // The registry's lists and lock map are only read or changed on Dispatchers.Main,
            // which keeps access to them on one thread.
            appSessions.add(
                AppSessionEntry(
                    unitId = unitId,
                    job = job,
                    config = null
                )
            )
        }

    /**
     * Add a new entry to the device sessions.
     *
     * @param unitId the unit ID of the device
     * @param incomingGenericSyncDataSource the data source that is to receive the data
     * @param job job belonging to this session
     */
    private suspend fun addDevice(
        unitId: UnitId,
        incomingGenericSyncDataSource: SyncReceiver,
        job: CompletableJob
    ) = withContext(Dispatchers.Main) {
        deviceSessions.add(
            DeviceSessionEntry(
                unitId = unitId,
                dataSource = incomingGenericSyncDataSource,
                job = job
            )
        )
    }

    /**
     * Get data sources belonging to the unit's currently active device sessions.
     *
     * @return a list of the associated data sources
     */
    suspend fun getIncomingDataSources(unitId: UnitId): List<SyncReceiver> =
        withContext(Dispatchers.Main) {
            // Device sessions still waiting for the unit's permit are included, because they are
            // registered before the lock is taken.
            deviceSessions.filter { it.unitId == unitId }.map { it.dataSource }
        }

    /**
     * Remove an entry from the app sessions.
     *
     * @param job job belonging to this session
     */
    private suspend fun removeApp(job: Job): Boolean =
        withContext(Dispatchers.Main) { appSessions.removeAll { it.job == job } }

    /**
     * Remove an entry from the device sessions.
     *
     * @param job job belonging to this session
     */
    private suspend fun removeDevice(job: Job): Boolean =
        withContext(Dispatchers.Main) { deviceSessions.removeAll { it.job == job } }

    /**
     * Update the configuration of the app sessions belonging to the given job.
     */
    suspend fun updateWithConfig(job: Job, config: GixServiceModel.DataTypeConfig) =
        withContext(Dispatchers.Main) {
            // Every entry created with this job is updated; an unknown job changes nothing.
            appSessions.filter { it.job == job }.forEach { it.config = config }
        }

    /**
     * Updates the device session ID associated with this coroutine. Adds the id to the related
     * coroutine's matching AppSessionEntry and DeviceSessionEntry entries.
     */
    suspend fun updateWithSessionId(job: Job, deviceSessionId: UInt) =
        withContext(Dispatchers.Main) {
            // The same id goes on both lists, since the job is matched in each and a job has an
            // entry in only one of them.
            appSessions.filter { it.job == job }.forEach { it.deviceSessionId = deviceSessionId }
            deviceSessions.filter { it.job == job }.forEach { it.deviceSessionId = deviceSessionId }
        }

    /**
     * Run a transfer receiving data from the device.
     *
     * @param unitId the unit ID of the device to run session with
     * @param incomingGenericSyncDataSource the source of the incoming responses
     * @param body a lambda to execute transfer actions, returns a status
     * @return the status of the transfer
     */
    suspend fun executeUniqueToUnitId(
        unitId: UnitId,
        incomingGenericSyncDataSource: SyncReceiver,
        body: suspend (Job) -> SessionEndResult,
    ): SessionEndResult = withContext(Dispatchers.Main) {
        // A fresh Job, not a child of the caller's job, so this one session can be cancelled
        // through the registry.
        val job = Job()
        // The entry is registered before the permit is awaited, so cancelAll also reaches a
        // session still queued on the lock.
        addDevice(unitId, incomingGenericSyncDataSource, job)
        // Running under the job makes cancelling it cancel the body and any wait for the permit.
        // A cancelled withContext throws its cause even when its block returns, so the status is
        // mapped outside it.
        val status = try {
            withContext(job + Dispatchers.Main) {
                try {
                    val unitLock = getUnitLock(unitId)
                    unitLock.withPermit {
                        body(job)
                    }
                } finally {
                    // The entry is removed however the body ends, so cancelAll never sees a finished
                    // session.
                    withContext(NonCancellable) { removeDevice(job) }
                }
            }
        } catch (e : GenericSyncCancellationException) {
            // This catch must stay ahead of the Throwable one, or a registry cancellation
            // would be reported as Failed. A cancel by unit id, as issued by cancelAll, is
            // reported as Stopped too.
            SessionEndResult.Stopped
        } catch (t: Throwable) {
            // Any other throwable, including other cancellation exceptions, ends the session
            // as Failed.
            SessionEndResult.Error(t)
        }
        status
    }

    /**
     * Run a transfer initiated by the app.
     *
     * @param unitId the unit ID of the device to run session with
     * @param body a lambda to execute transfer actions, returns a status
     * @return the status of the transfer
     */
    suspend fun executeUniqueToUnitId(
        unitId: UnitId,
        body: suspend (Job) -> SendOutcome,
    ): SendOutcome = withContext(Dispatchers.Main) {
        val job = Job()
        addApp(unitId, job)
        val status = try {
            withContext(job + Dispatchers.Main) {
                try {
                    val unitLock = getUnitLock(unitId)
                    unitLock.withPermit {
                        body(job)
                    }
                } finally {
                    withContext(NonCancellable) { removeApp(job) }
                }
            }
        } catch (e: GenericSyncCancellationException) {
            when (e.method) {
                // A cancel by unit id skips this send instead of failing it.
                GenericSyncCancellationException.Method.UNIT_ID -> SendOutcome.Skipped
                GenericSyncCancellationException.Method.DEVICE_SESSION_ID -> SendOutcome.Failure(SessionError.Closed)
            }
        } catch (t: Throwable) {
            SendOutcome.Failure(
                SessionError.AppError(t)
            )
        }
        status
    }

    /**
     * Cancels and awaits cancellation of an active [job].
     */
    private suspend fun cancelAndJoin(job: Job, cause: CancellationException) {
        job.cancel(cause)
        // The job has no work of its own, so join returns only after the session block, including
        // its finally, has ended.
        job.join()
    }

    /**
     * Cancels the active job by [method].
     *
     * Suspends until cancellation is acknowledged.
     *
     * @throws CancellationException
     */
    suspend fun cancelWithMethod(
        job: Job,
        method: GenericSyncCancellationException.Method,
    ) {
        cancelAndJoin(job, GenericSyncCancellationException(method))
    }

    /**
     * Cancel all active jobs for the selected device
     */
    suspend fun cancelAll(unitId: UnitId) {
        val cancelMethod = GenericSyncCancellationException.Method.UNIT_ID
        // The jobs are copied out on Main first, because each cancelled session removes its own
        // entry while the loop below runs.
        val coroutines: List<Job> = withContext(Dispatchers.Main) {
            buildList {
                addAll(appSessions.filter { it.unitId == unitId }.map { it.job })
                addAll(deviceSessions.filter { it.unitId == unitId }.map { it.job })
            }
        }
        // A failure to cancel one job does not stop the others from being cancelled.
        coroutines.forEach { job ->
            runCatching { cancelWithMethod(job, cancelMethod) }
        }
    }

}
