package com.garmin.smart.gix

import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId
import app.devicesync.SessionClient
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Both waiter lists are replaced rather than changed in place, and every read and write of them
 * runs inside withContext(Dispatchers.Main).
 */
class GenericSyncIncomingRequestSuspendWhileWaitingImpl : SessionClient {

    data class WaitForSessionStartEntry(
        val unitId: UnitId,
        val predicate: (GixServiceModel.DataTypeConfig.DataTypeConfigExtension) -> Boolean,
        val continuation: Continuation<UInt>
    )

    data class WaitForSessionCompleteEntry(
        val unitId: UnitId,
        val sessionId: UInt,
        val continuation: Continuation<GixServiceModel.SessionEndReason>
    )

    /**
     * Reassigned on each change, so a forEach already running keeps walking its own snapshot.
     */
    private var waitingStarts: List<WaitForSessionStartEntry> = emptyList()

    private var waitingCompletes: List<WaitForSessionCompleteEntry> = emptyList()

    /**
     * Resumes every waiter for [unitId] whose predicate accepts [ext] with [sessionId].
     * Does nothing when [ext] is null.
     */
    suspend fun resumeWaitingForSessionStart(
        unitId: UnitId,
        ext: GixServiceModel.DataTypeConfig.DataTypeConfigExtension?,
        sessionId: Int
    ) {
        if (null != ext) {
            withContext(Dispatchers.Main) {
                // Resuming does not remove the entry; the waiting call drops it in its finally
                // block.
                waitingStarts.forEach {
                    if (it.unitId == unitId && it.predicate(ext))
                        // Int to UInt keeps the bit pattern, so -1 becomes 4294967295, the same
                        // value the waiter stored.
                        it.continuation.resume(sessionId.toUInt())
                }
            }
        }
    }

    override suspend fun awaitSessionMatching(
        unitId: UnitId,
        predicate: (GixServiceModel.DataTypeConfig.DataTypeConfigExtension) -> Boolean,
    ): UInt? =
        withContext(Dispatchers.Main) {
            try {
                // After 10000 ms withTimeoutOrNull returns null, and the finally
                // block still runs.
                withTimeoutOrNull(10000L) {
                    suspendCancellableCoroutine { cont: Continuation<UInt> ->
                        waitingStarts += WaitForSessionStartEntry(
                            unitId,
                            predicate,
                            cont
                        )
                    }
                }
            } finally {
                // Remove the entry whether it succeeded or not
                waitingStarts = waitingStarts.filterNot {
                    // Lambdas compare by identity, so this drops every entry for the unit that
                    // holds this same predicate instance.
                    it.unitId == unitId &&
                        it.predicate == predicate
                }
            }
        }

    override suspend fun awaitSessionEnd(
        unitId: UnitId,
        sessionId: Int,
    ): GixServiceModel.SessionEndReason? {

        return withContext(Dispatchers.Main) {
            try {
                // After 30000 ms withTimeoutOrNull returns null.
                withTimeoutOrNull(30000L) {
                    suspendCancellableCoroutine { cont: Continuation<GixServiceModel.SessionEndReason> ->
                        waitingCompletes += WaitForSessionCompleteEntry(
                            unitId,
                            sessionId.toUInt(),
                            cont
                        )
                    }
                }
            } finally {
                // Remove the entry whether it succeeded or not
                waitingCompletes = waitingCompletes.filterNot {
                    // Drops every waiter for this unit and session, not only this call's entry.
                    it.unitId == unitId &&
                        it.sessionId == sessionId.toUInt()
                }
            }
        }
    }

    /**
     * Resumes every waiter for the given unit and session with [sessionEndReason].
     */
    suspend fun resumeWaitingForSessionComplete(
        unitId: UnitId,
        sessionId: Int,
        sessionEndReason: GixServiceModel.SessionEndReason,
    ) {
        withContext(Dispatchers.Main) {
            waitingCompletes.forEach {
                if (it.unitId == unitId && it.sessionId == sessionId.toUInt())
                    it.continuation.resume(sessionEndReason)
            }
        }
    }
}
