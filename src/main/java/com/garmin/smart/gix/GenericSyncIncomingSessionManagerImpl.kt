/*
 * Runs one incoming sync session for a unit. It awaits items from the receiver, turns any
 * non-success result into an end result, and cancels if the receiver rejects the response.
 * Otherwise it waits for a session whose extension the receiver supports. It records that session
 * id against the job in the registry, then waits for the session to end.
 */
package com.garmin.smart.gix

import app.devicesync.SessionClient
import app.devicesync.SessionEndResult
import app.devicesync.SyncFailure
import app.devicesync.SyncReceiver
import app.devicesync.SyncRunner
import device.unit.UnitId
import kotlinx.coroutines.Job
import app.inreach.model.ApiResult
import app.inreach.model.DeviceResponse

class GenericSyncIncomingSessionManagerImpl(
    private val waiter: SessionClient,
    private val genericSyncSessionRegistry: GenericSyncSessionRegistry,
) : SyncRunner {

    override suspend fun runSession(
        incomingGenericSyncDataSource: SyncReceiver,
        job: Job,
        unitId: UnitId,
    ): SessionEndResult {
        when (val requestSync = incomingGenericSyncDataSource.awaitItems(unitId)) {
            !is ApiResult.Success -> {
                return mapStartSyncResponse(requestSync)
            }

            is ApiResult.Success -> {
                // A rejected response ends the run as Cancelled before any session is awaited.
                if (!incomingGenericSyncDataSource.acceptResponse(requestSync.message)) {
                    return SessionEndResult.Cancelled
                }
            }
        }

        val sessionId = waiter.awaitSessionMatching(unitId) { incomingGenericSyncDataSource.supportsExtension(it) }

        // A null result from awaitSessionMatching is reported as TimedOut.
        if (sessionId == null) {
            return SessionEndResult.TimedOut
        }

        genericSyncSessionRegistry.updateWithSessionId(job, sessionId)

        val sessionEndError = waiter.awaitSessionEnd(unitId, sessionId.toInt())

        // An end error still counts as completion, carried as the reason.
        return if (sessionEndError != null) {
            SessionEndResult.CompletedWithReason(sessionEndError)
        } else {
            SessionEndResult.Completed
        }
    }

    /**
     * Empty and Loading both become FailedToSendStartSync, with different failures. Success cannot
     * arrive here from runSession.
     */
    private fun mapStartSyncResponse(startSyncResponse: ApiResult<out DeviceResponse>): SessionEndResult =
        when (startSyncResponse) {
            is ApiResult.Empty -> {
                SessionEndResult.FailedToSendStartSync(SyncFailure.NotStarted)
            }

            is ApiResult.Failure -> {
                SessionEndResult.Error(startSyncResponse.e)
            }

            is ApiResult.Loading -> {
                SessionEndResult.FailedToSendStartSync(SyncFailure.Disabled)
            }

            is ApiResult.Success -> {
                SessionEndResult.Error(IllegalStateException())
            }
        }
}
