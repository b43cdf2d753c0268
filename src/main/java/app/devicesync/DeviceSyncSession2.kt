/*
 * Builds the list requests of a device sync session, picks the next batch of item references to
 * request from an ItemRequestPlanner's grouped requests, and turns step outcomes and events into a
 * SendOutcome. A listing starts with a request that carries only the data-type config. Later list
 * requests must carry the device session ID and offset from a previous Normal outcome. Reference
 * batches are always taken from the first group.
 */
package app.devicesync

import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId
import kotlin.math.min

class DeviceSyncSession2(
    private val remoteDeviceInterface: RemoteDeviceInterface,
    private val receiver: ItemRequestPlanner,

    private val unitId: UnitId,
    private val config: GixServiceModel.DataTypeConfig
) {

    /**
     * Has the same failure and Idle cases as SyncOutcome but no Normal, so toSyncResultFromEvent
     * maps each case to the same SendOutcome.
     */
    sealed class SyncEvent2 {
        data class FailedToSend(
            val error: SyncFailure,
        ) : SyncEvent2()

        data class InvalidResponse(
            val genericSyncError: SessionError
        ) : SyncEvent2()

        data class ReceiverException(
            val e: Throwable,
        ) : SyncEvent2()

        object Idle: SyncEvent2()
    }

    /**
     * Status of a single request: it failed to send with a SyncFailure, it was cancelled, or it is
     * still pending.
     */
    sealed class RequestStatus {
        data class FailedToSend(
            val error: SyncFailure,
        ) : RequestStatus()

        object Cancelled: RequestStatus()
        object Pending: RequestStatus()
    }

    /**
     * Result of one sync step; only Normal carries what the next list and item requests need.
     */
    sealed class SyncOutcome {
        data class FailedToSend(
            val error: SyncFailure,
        ) : SyncOutcome()

        data class InvalidResponse(
            val genericSyncError: SessionError
        ) : SyncOutcome()

        data class ReceiverException(
            val e: Throwable,
        ) : SyncOutcome()

        /**
         * @param nextListOffset   the offset for the next list request, or null if unknown.
         */
        data class Normal(
            val itemRequests: ItemRequestPlanner.ItemRequests,
            val deviceSessionId: UInt,
            val nextListOffset: UInt?,
            val maxReferencesPerRequest: UInt?,
        ) : SyncOutcome()

        object Idle: SyncOutcome()
    }

    // ======================   Sync Requests     ======================

    fun createListRequest(
        deviceSessionId: UInt?,
        nextListOffset: UInt?
    ): GixServiceModel.ItemListRequest {
        // The first branch takes the case where both are null, so the error branch is reached only
        // when exactly one is null, and error() throws IllegalStateException.
        return when {
            nextListOffset == null && deviceSessionId == null -> {
                GixServiceModel.ItemListRequest(
                    config = config,
                )
            }
            // Offset and session must be both null or both non-null
            nextListOffset == null || deviceSessionId == null -> error("Unknown Device Session ID")
            else -> GixServiceModel.ItemListRequest(
                sessionId = deviceSessionId,
                listOffset = nextListOffset,
            )
        }
    }

    /**
     * Takes the next batch of references from the first group, limited by the group's maximum,
     * else by [maxReferencesPerRequest], else to a single reference.
     */
    fun ItemRequestPlanner.ItemRequests.removeReferencesForNextRequest(
        maxReferencesPerRequest: UInt?,
    ): List<GixServiceModel.ItemReference> {
        // With no groups left this throws IllegalStateException without a message, so callers must
        // check that groups is not empty first.
        val nextItemGroup = groups.getOrNull(0) ?: throw IllegalStateException()
        val groupMaxPerRequest = nextItemGroup.maxReferencesPerRequest
        // A group limit wins over the session limit, else 1: group null and session 5u gives 5,
        // and both null gives 1.
        val maxPerRequest = groupMaxPerRequest ?: maxReferencesPerRequest ?: 1u
        // Clamped to the group's size: 3 references with a limit of 5 take all 3.
        val referenceCount = min(nextItemGroup.references.size, maxPerRequest.toInt())
        val nextReferenceList = nextItemGroup.references.subList(0, referenceCount)
        distributeReferences(nextReferenceList, fromGroupIndices = setOf(0))
        return nextReferenceList
    }

    /**
     * Normal and Idle both count as sent. A receiver exception is reported as a session error
     * through SessionError.AppError.
     */
    fun SyncOutcome.toSyncResult(): SendOutcome = when(this) {
        is SyncOutcome.FailedToSend -> SendOutcome.FailedToSend(error = error)
        is SyncOutcome.InvalidResponse -> SendOutcome.Failure(genericSyncError)
        is SyncOutcome.ReceiverException -> SendOutcome.Failure(SessionError.AppError(e))
        is SyncOutcome.Normal -> SendOutcome.Sent
        SyncOutcome.Idle -> SendOutcome.Sent
    }

    fun SyncEvent2.toSyncResultFromEvent(): SendOutcome = when(this) {
        is SyncEvent2.FailedToSend -> SendOutcome.FailedToSend(error = error)
        is SyncEvent2.InvalidResponse -> SendOutcome.Failure(genericSyncError)
        is SyncEvent2.ReceiverException -> SendOutcome.Failure(SessionError.AppError(e))
        is SyncEvent2.Idle -> SendOutcome.Sent
    }
}
