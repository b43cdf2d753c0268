package com.garmin.smart.gix

import app.inreach.model.ApiResult
import app.inreach.model.ApiStatus
import app.devicesync.DeviceSyncSession2
import app.devicesync.GenericSyncService
import app.devicesync.ItemRequestPlanner
import app.devicesync.RemoteDeviceInterface
import app.devicesync.SendOutcome
import app.devicesync.SessionEndResult
import app.devicesync.SessionError
import app.devicesync.SyncFailure
import app.devicesync.SyncReceiver
import app.devicesync.SyncRunner
import com.garmin.explore.devicedefs.smart.GixServiceModel
import dx.ConnectedDeviceJob
import device.unit.UnitId

/**
 * Default [GenericSyncService] implementation.
 */
class GenericSyncServiceImpl(
    private val remoteDeviceInterface: RemoteDeviceInterface,
    private val registry: GenericSyncSessionRegistry,
    private val incomingSessionManager: SyncRunner,
) : GenericSyncService {

    /**
     * Runs one outgoing generic-sync session for the target device: requests item lists,
     * requests the listed items and ends the session on the device once a session id is known.
     */
    override suspend fun queueGenericSync(
        unitId: UnitId,
        configProvider: ItemRequestPlanner.ConfigProvider,
        genericSyncReceiverFactory: ItemRequestPlanner.ReceiverFactory,
    ): SendOutcome = registry.executeExclusive(unitId) { connectedDeviceJob: ConnectedDeviceJob ->
        val dataTypeConfig = configProvider.getConfig(unitId)
        // The config is registered before the receiver is created. If no receiver can be made, the
        // sync fails before any request reaches the device.
        registry.updateWithConfig(connectedDeviceJob, dataTypeConfig)
        val syncReceiver = genericSyncReceiverFactory.createReceiver(unitId, dataTypeConfig)
            ?: return@executeExclusive SendOutcome.Failure(SessionError.AppError(IllegalArgumentException("Could not create receiver")))
        val session = DeviceSyncSession2(
            remoteDeviceInterface = remoteDeviceInterface,
            receiver = syncReceiver,
            unitId = unitId,
            dataTypeConfig = dataTypeConfig,
        )

        // No list request is sent until the receiver has started.
        syncReceiver.awaitStart()
        var sessionId: UInt? = null
        var nextCursor: UInt? = null
        val outcome: SendOutcome
        listLoop@ while (true) {
            val request = session.createListRequest(sessionId, nextCursor)
            val listResult: DeviceSyncSession2.ListResult =
                when (val responseResult = remoteDeviceInterface.sendListRequest(unitId, request)) {
                    is ApiResult.Failure -> {
                        // The transport results map the same way for list, item and end requests:
                        // Failure becomes ExceptionFailure, Empty becomes NotStarted and Loading
                        // becomes Disabled.
                        DeviceSyncSession2.ListResult.RequestFailed(SyncFailure.ExceptionFailure(responseResult.error))
                    }

                    is ApiResult.Empty -> {
                        DeviceSyncSession2.ListResult.RequestFailed(SyncFailure.NotStarted)
                    }

                    is ApiResult.Loading -> {
                        DeviceSyncSession2.ListResult.RequestFailed(SyncFailure.Disabled)
                    }

                    is ApiResult.Success -> {
                        val response = responseResult.data
                        val status = response.status
                        val responseSessionId = response.sessionId
                        when (status) {
                            null -> DeviceSyncSession2.ListResult.Error(SessionError.MissingStatus)
                            GixServiceModel.ItemListResponseStatus.SUCCESS -> when {
                                responseSessionId == null -> {
                                    DeviceSyncSession2.ListResult.Error(SessionError.MissingSessionId)
                                }

                                // The id is only checked once it is known: the first successful
                                // list response sets it, and every later page must carry the same
                                // id.
                                sessionId != null && sessionId != responseSessionId -> {
                                    DeviceSyncSession2.ListResult.Error(
                                        SessionError.SessionIdMismatch(responseSessionId, sessionId)
                                    )
                                }

                                else -> try {
                                    // An exception from the receiver is turned into a Thrown
                                    // result instead of escaping, so the session can still be
                                    // ended on the device.
                                    val listHandling = syncReceiver.onListResponse(response.items, response.context)
                                    DeviceSyncSession2.ListResult.Success(
                                        listHandling.plan,
                                        responseSessionId,
                                        response.nextCursor,
                                        response.itemOptions,
                                    )
                                } catch (e: Throwable) {
                                    DeviceSyncSession2.ListResult.Thrown(e)
                                }
                            }

                            // NO_ITEMS also ends the loop. On a later page the session is already
                            // open, so it still gets an end request.
                            GixServiceModel.ItemListResponseStatus.NO_ITEMS -> DeviceSyncSession2.ListResult.NoItems
                            else -> DeviceSyncSession2.ListResult.Error(SessionError.ListRequestFailed(status))
                        }
                    }
                }

            if (listResult !is DeviceSyncSession2.ListResult.Success) {
                outcome = session.listResultToOutcome(listResult)
                break
            }
            // The cursor is stored before the items of this page are requested, so the next list
            // request continues after this page once the plan is drained.
            nextCursor = listResult.nextCursor
            // The first list response opens the session on the device.
            var activeSessionId = sessionId
            if (activeSessionId == null) {
                activeSessionId = listResult.sessionId
                registry.registerSessionId(connectedDeviceJob, activeSessionId)
                sessionId = activeSessionId
            }

            val plan = listResult.plan
            // This loop ends only when the plan has no pending items left or an item request
            // fails.
            while (plan.pendingItems.isNotEmpty()) {
                val items = session.createItemRequestItems(plan, listResult.itemOptions)
                val itemRequest = GixServiceModel.ItemRequest(activeSessionId, items)
                val itemResult: DeviceSyncSession2.ItemResult =
                    when (val responseResult = remoteDeviceInterface.sendItemRequest(unitId, itemRequest)) {
                        is ApiResult.Failure -> {
                            DeviceSyncSession2.ItemResult.RequestFailed(SyncFailure.ExceptionFailure(responseResult.error))
                        }

                        is ApiResult.Empty -> {
                            DeviceSyncSession2.ItemResult.RequestFailed(SyncFailure.NotStarted)
                        }

                        is ApiResult.Loading -> {
                            DeviceSyncSession2.ItemResult.RequestFailed(SyncFailure.Disabled)
                        }

                        is ApiResult.Success -> {
                            val response = responseResult.data
                            val responseSessionId = response.sessionId
                            when {
                                responseSessionId == null -> {
                                    DeviceSyncSession2.ItemResult.Error(SessionError.MissingSessionId)
                                }

                                // Item responses must echo the id of the session opened by the
                                // first list response, or the whole sync stops with a mismatch
                                // error.
                                responseSessionId != activeSessionId -> {
                                    DeviceSyncSession2.ItemResult.Error(
                                        SessionError.SessionIdMismatch(responseSessionId, activeSessionId)
                                    )
                                }

                                else -> when (val status = response.status) {
                                    // A partial success is handed to the receiver the same way as
                                    // a full success.
                                    GixServiceModel.ItemResponseStatus.SUCCESS,
                                    GixServiceModel.ItemResponseStatus.PARTIAL_SUCCESS -> try {
                                        syncReceiver.onItemResponse(response.payloads, response.items, response.context)
                                        DeviceSyncSession2.ItemResult.Success
                                    } catch (e: Throwable) {
                                        DeviceSyncSession2.ItemResult.Thrown(e)
                                    }

                                    null -> DeviceSyncSession2.ItemResult.Error(SessionError.MissingStatus)
                                    else -> DeviceSyncSession2.ItemResult.Error(SessionError.ItemRequestFailed(status))
                                }
                            }
                        }
                    }

                // Any item result other than Success leaves both loops, so the remaining items and
                // list pages are never requested.
                if (itemResult != DeviceSyncSession2.ItemResult.Success) {
                    outcome = session.itemResultToOutcome(itemResult)
                    break@listLoop
                }
            }

            // A null cursor marks the last page. Sent is returned only after every page's items
            // have been delivered.
            if (nextCursor == null) {
                outcome = SendOutcome.Sent
                break
            }
        }

        // The end request is sent only if some list response opened a session. A failure on the
        // very first list request gives NotStarted and sends nothing to the device.
        val endSessionId = sessionId
        val endResult: DeviceSyncSession2.EndResult = if (endSessionId != null) {
            val endRequest = GixServiceModel.SessionEndRequest(
                endSessionId,
                when (outcome) {
                    // Only Sent and Cancelled get their own end reasons. Every other outcome is
                    // reported as ERROR.
                    SendOutcome.Sent -> GixServiceModel.SessionEndReason.COMPLETE
                    SendOutcome.Cancelled -> GixServiceModel.SessionEndReason.USER_CANCEL
                    else -> GixServiceModel.SessionEndReason.ERROR
                },
            )
            when (val endStatus = remoteDeviceInterface.endSession(unitId, endRequest)) {
                ApiStatus.Success -> DeviceSyncSession2.EndResult.Ended
                ApiStatus.Loading -> DeviceSyncSession2.EndResult.Failed(SyncFailure.Disabled)
                ApiStatus.Empty -> DeviceSyncSession2.EndResult.Failed(SyncFailure.NotStarted)
                is ApiStatus.Failure -> DeviceSyncSession2.EndResult.Failed(SyncFailure.ExceptionFailure(endStatus.error))
            }
        } else {
            DeviceSyncSession2.EndResult.NotStarted
        }

        // The receiver gets the outcome from the request loops, so it can see Sent while the
        // caller gets FailedToSend because the end request failed.
        syncReceiver.onSessionEnded(outcome)
        // A completed sync whose end request failed reports that failure.
        if (outcome == SendOutcome.Sent && endResult is DeviceSyncSession2.EndResult.Failed) {
            SendOutcome.FailedToSend(endResult.failure)
        } else {
            outcome
        }
    }

    override suspend fun requestIncomingSession(
        unitId: UnitId,
        incomingGenericSyncDataSource: SyncReceiver,
    ): SessionEndResult {
        // Incoming sessions also run through the registry for this unit, in the same way outgoing
        // syncs use executeExclusive.
        return registry.executeExclusiveFor(unitId, incomingGenericSyncDataSource) {
            incomingSessionManager.runIncomingSession(
                syncReceiver = incomingGenericSyncDataSource,
                connectedDeviceJob = it,
                unitId = unitId,
            )
        }
    }

    override suspend fun cancelIncomingSession(unitId: UnitId) {
        registry.cancelAll(unitId)
    }

}
