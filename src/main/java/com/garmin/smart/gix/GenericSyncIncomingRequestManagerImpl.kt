/*
 * Serves incoming generic sync requests from a device unit by keeping one open sync cursor per
 * unit and session id. An item-list request asks every registered data source for the unit, stores
 * a successful cursor on the first page, and returns a window of that cursor's items. Item
 * requests then fetch item contents through the stored cursor, and a session-completed
 * notification closes and forgets it. The sessions map is filled only by list requests, so item
 * requests for a session that never listed anything fail. Each path tells the waiting helper when
 * a session starts or ends so suspended callers can resume.
 */
package com.garmin.smart.gix

import app.devicesync.ErrorLogger
import app.devicesync.GixSyncClient
import app.devicesync.SyncReceiver
import app.devicesync.SyncSession
import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId

class GenericSyncIncomingRequestManagerImpl(
    private val errorLogger: ErrorLogger,
    private val incomingGenericSyncRequestSuspendWhileWaitingImpl: GenericSyncIncomingRequestSuspendWhileWaitingImpl,
    private val registry: GenericSyncSessionRegistry,
) : GixSyncClient {
    /**
     * Pairing the unit with the id keeps the same numeric session id on two units as separate
     * sessions.
     */
    data class SessionKey(val unitId: UnitId, val sessionId: UInt)

    /**
     * Entries are added only by sendItemListRequest and removed only by sendSessionNotification.
     */
    private val sessions = mutableMapOf<SessionKey, SyncSession>()
    /**
     * Holds the last id issued per unit; it is not reset when a session ends.
     */
    private val sessionIdsByUnit = mutableMapOf<UnitId, UInt>()

    override suspend fun sendItemListRequest(
        unitId: UnitId,
        request: GixServiceModel.ItemListRequest,
    ): GixServiceModel.ItemListResponse {
        var response = GixServiceModel.ItemListResponse()

        val extension = request.config?.extension

        // Use the session id from the request, or allocate a new one for this unit.
        val sessionId = request.sessionId ?: nextSessionId(unitId)

        /**
         * This runs before any validation, so waiters resume even when the request ends with an
         * error status.
         */
        incomingGenericSyncRequestSuspendWhileWaitingImpl.resumeWaitingForSessionStart(unitId, extension, sessionId.toInt())
        response = response.copy(sessionId = sessionId)


        val key = SessionKey(unitId, sessionId)

        /**
         * With no offset or count given, the request reads one item from the start.
         */
        val offset = request.listOffset?.toInt() ?: 0
        val max = request.maxItemRefCount?.toInt() ?: 1

        // Supporting only extension, so all requests other than list of extensions, return UnsupportedDataType
        if (offset == 0 && extension == null) {
            return response.copy(status = GixServiceModel.ItemListResponseStatus.UNSUPPORTED_DATA_TYPE)
        }

        val results = extension?.let { ext ->
            try {
                registry.getIncomingDataSources(unitId).map {
                    it.sendExtensionRequest(unitId, ext)
                }
            } catch (t: Throwable) {
                errorLogger.log(t)
                return response.copy(status = GixServiceModel.ItemListResponseStatus.ERROR)
            }
        }

        /**
         * Prefers a Success result, and among equal ranks minByOrNull keeps the first. For
         * example, Empty, Success(a), Success(b) yields Success(a).
         */
        val result = results?.minByOrNull { result ->
            when (result) {
                is SyncReceiver.ReceiveResult.Success -> 0
                else -> 1
            }
        }

        /**
         * Only the first list request of a session chooses a cursor; later pages reuse the stored
         * one even though the sources are queried again.
         */
        if (sessions[key] == null) {
            when (result) {
                null, SyncReceiver.ReceiveResult.Empty -> return response.copy(status = GixServiceModel.ItemListResponseStatus.UNSUPPORTED_DATA_TYPE)
                SyncReceiver.ReceiveResult.Done -> return response.copy(status = GixServiceModel.ItemListResponseStatus.UNSUPPORTED_REQUEST_TYPE)
                is SyncReceiver.ReceiveResult.Success -> {
                    sessions[key] = result.cursor
                }
            }
        }

        val session = sessions.getValue(key)

        /**
         * Every other Success cursor is closed, which on later pages means all newly returned
         * ones, so only the stored cursor stays open.
         */
        results?.forEach { r ->
            if (r is SyncReceiver.ReceiveResult.Success && r.cursor !== session) {
                try {
                    r.cursor.close()
                } catch (t: Throwable) {
                    errorLogger.log(t)
                }
            }
        }

        response = response.copy(dataTypeStatus = session.status?.let { GixServiceModel.DataTypeStatus(it) })

        /**
         * For 5 items and max 4: offset 3 gives 3..4, offset 5 gives the empty 5..4, and offset 6
         * gives null. With no items, offset 0 gives the empty 0..-1.
         */
        val range = if (offset > session.items.size) null else offset.coerceAtLeast(0)..(offset + max - 1).coerceAtMost(session.items.size - 1)
        if (range == null) {
            incomingGenericSyncRequestSuspendWhileWaitingImpl.resumeWaitingForSessionComplete(unitId, sessionId.toInt(), GixServiceModel.SessionEndReason.ERROR)
            return response.copy(status = GixServiceModel.ItemListResponseStatus.INVALID_LIST_OFFSET)
        }
        if (range.isEmpty()) {
            // Reading exactly at the end is treated as the normal end of the session.
            incomingGenericSyncRequestSuspendWhileWaitingImpl.resumeWaitingForSessionComplete(unitId, sessionId.toInt(), GixServiceModel.SessionEndReason.COMPLETE)
            return response.copy(status = GixServiceModel.ItemListResponseStatus.NO_ITEMS)
        }

        val itemRefs = session.items.slice(range).map {
            GixServiceModel.ItemReference(extension = it)
        }

        val nextListOffset = range.last.toUInt() + 1u

        return response.copy(
            status = GixServiceModel.ItemListResponseStatus.SUCCESS,
            items = itemRefs,
            nextListOffset = if (nextListOffset.toInt() < session.items.size) nextListOffset else null,
        )
    }

    override suspend fun sendSessionNotification(unitId: UnitId, notification: GixServiceModel.SessionCompletedNotification) {
        val sessionId = notification.sessionId
        // The entry is removed before closing, so a failing close still drops the session.
        // Completion is reported even when no session was stored.
        sessions.remove(SessionKey(unitId, sessionId))?.also {
            try {
                it.close()
            } catch (t: Throwable) {
                errorLogger.log(t)
            }
        }
        incomingGenericSyncRequestSuspendWhileWaitingImpl.resumeWaitingForSessionComplete(unitId, sessionId.toInt(), notification.reason)
    }

    override suspend fun sendItemRequest(unitId: UnitId, request: GixServiceModel.ItemRequest): GixServiceModel.ItemResponse {
        val resp = GixServiceModel.ItemResponse(sessionId = request.sessionId)
        val sessionId = request.sessionId ?: return resp.copy(
            status = GixServiceModel.ItemResponseStatus.INVALID_SESSION_ID
        )

        // Item requests never create sessions; the id must come from an earlier successful list
        // request for this unit.
        val session = sessions[SessionKey(unitId, sessionId)] ?: return resp.copy(
            status = GixServiceModel.ItemResponseStatus.INVALID_SESSION_ID
        )

        // References without an extension are dropped without being reported as invalid.
        val refs = request.items.mapNotNull { it.extension }

        return when (val result = session.syncItems(refs)) {
            SyncSession.SyncItemsResult.NoItems -> resp.copy(status = GixServiceModel.ItemResponseStatus.ERROR)
            SyncSession.SyncItemsResult.Rejected -> resp.copy(status = GixServiceModel.ItemResponseStatus.UNSUPPORTED_REQUEST_TYPE)
            is SyncSession.SyncItemsResult.Success -> resp.copy(
                status = GixServiceModel.ItemResponseStatus.SUCCESS,
                items = result.items.map {
                    GixServiceModel.Item(extension = it)
                },
                invalidItems = result.invalidItems.map {
                    GixServiceModel.ItemReference(extension = it)
                }
            )
        }
    }

    /**
     * Ids start at 1 for each unit and grow by one per call, whether or not the session is later
     * used.
     */
    fun nextSessionId(unitId: UnitId): UInt {
        val lastId = sessionIdsByUnit[unitId] ?: 0u
        val nextId = lastId + 1u
        sessionIdsByUnit[unitId] = nextId
        return nextId
    }
}
