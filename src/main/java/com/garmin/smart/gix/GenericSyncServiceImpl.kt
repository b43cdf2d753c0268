/*
 * Runs generic sync sessions with a device unit, one unit at a time, through the registry's
 * per-unit execution, which hands each block a Job. An outgoing session loops over paged list
 * requests. After each list page it sends batched item requests until that page's plan is empty.
 * Along the way it records the data-type config, and later the device session id, against the Job.
 * Every remote response is mapped to a session outcome or event, and anything other than a normal
 * list result or an idle item result stops the loop; a completion notification then closes the
 * session on the device. Incoming sessions are handed to the SyncRunner, and stopping cancels
 * whatever the registry holds for the unit.
 */
package com.garmin.smart.gix

import app.inreach.model.ApiResult
import app.inreach.model.SyncState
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
import kotlinx.coroutines.Job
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
    override suspend fun startSession(
        unitId: UnitId,
        configProvider: ItemRequestPlanner.ConfigProvider,
        genericSyncReceiverFactory: ItemRequestPlanner.ReceiverFactory,
    ): SendOutcome = registry.executeUniqueToUnitId(unitId) { connectedDeviceJob: Job ->
        val dataTypeConfig = configProvider.createDataTypeConfig(unitId)
        // The config is stored against this unit's Job before any request goes to the device.
        registry.updateWithConfig(connectedDeviceJob, dataTypeConfig)
        // A null receiver returns a failure before transferBegin, so the receiver gets no begin or
        // completed call and nothing reaches the device.
        val syncReceiver = genericSyncReceiverFactory.createReceiver(unitId, dataTypeConfig)
            ?: return@executeUniqueToUnitId SendOutcome.Failure(SessionError.AppError(IllegalArgumentException("Could not create receiver")))
        val session = DeviceSyncSession2(
            remoteDeviceInterface = remoteDeviceInterface,
            receiver = syncReceiver,
            unitId = unitId,
            config = dataTypeConfig,
        )

        // Paired with the transferCompleted call after the loop, which gets the loop's outcome.
        syncReceiver.transferBegin()
        // Both start null: the first list request carries no session id and no cursor. sessionId
        // is set only from the first Normal list response.
        var sessionId: UInt? = null
        var nextCursor: UInt? = null
        val outcome: SendOutcome
        // One pass sends one list request, then item requests until that page's plan is empty,
        // then continues only while the device returned a next cursor.
        listLoop@ while (true) {
            val request = session.createListRequest(sessionId, nextCursor)
            val listResult: DeviceSyncSession2.SyncOutcome =
                when (val responseResult = remoteDeviceInterface.sendListRequest(unitId, request)) {
                    is ApiResult.Failure -> {
                        // Transport results that carry no response are mapped here: Failure wraps
                        // its exception, Empty becomes NotStarted and Loading becomes Disabled.
                        DeviceSyncSession2.SyncOutcome.FailedToSend(SyncFailure.ExceptionFailure(responseResult.e))
                    }

                    is ApiResult.Empty -> {
                        DeviceSyncSession2.SyncOutcome.FailedToSend(SyncFailure.NotStarted)
                    }

                    is ApiResult.Loading -> {
                        DeviceSyncSession2.SyncOutcome.FailedToSend(SyncFailure.Disabled)
                    }

                    is ApiResult.Success -> {
                        val response = responseResult.message
                        val status = response.status
                        val responseSessionId = response.sessionId
                        when (status) {
                            null -> DeviceSyncSession2.SyncOutcome.InvalidResponse(SessionError.MissingStatus)
                            GixServiceModel.ItemListResponseStatus.SUCCESS -> when {
                                responseSessionId == null -> {
                                    DeviceSyncSession2.SyncOutcome.InvalidResponse(SessionError.MissingSessionId)
                                }

                                // On later pages the device must echo the id from the first page,
                                // for example 7 then 8 gives UnexpectedSessionId(8, 7). On the
                                // first page any id is accepted.
                                sessionId != null && sessionId != responseSessionId -> {
                                    DeviceSyncSession2.SyncOutcome.InvalidResponse(
                                        SessionError.UnexpectedSessionId(responseSessionId, sessionId)
                                    )
                                }

                                else -> try {
                                    // An exception from the receiver is turned into a ReceiverException
                                    // result instead of escaping, so the session can still be
                                    // ended on the device.
                                    DeviceSyncSession2.SyncOutcome.Normal(
                                        syncReceiver.receiveItemReferences(
                                            response.items,
                                            response.dataTypeStatus ?: GixServiceModel.DataTypeStatus()
                                        ),
                                        responseSessionId,
                                        response.nextListOffset,
                                        response.maxRequestCount,
                                    )
                                } catch (e: Throwable) {
                                    DeviceSyncSession2.SyncOutcome.ReceiverException(e)
                                }
                            }

                            // NO_ITEMS is not Normal, so it ends the loop below. If it answers the
                            // first request, sessionId stays null and no end notification is sent.
                            GixServiceModel.ItemListResponseStatus.NO_ITEMS -> DeviceSyncSession2.SyncOutcome.Idle
                            else -> DeviceSyncSession2.SyncOutcome.InvalidResponse(SessionError.BadItemListResponseStatus(status))
                        }
                    }
                }

            // Every non-Normal result, including Idle, is turned into the final outcome by the
            // session and ends the whole sync.
            if (listResult !is DeviceSyncSession2.SyncOutcome.Normal) {
                outcome = with(session) { listResult.toSyncResult() }
                break
            }
            // A null cursor marks the last page. It is checked only after this page's items have
            // all been requested.
            nextCursor = listResult.nextListOffset
            // The first list response opens the session on the device.
            var activeSessionId = sessionId
            // Only the first Normal response opens the session. Later pages already matched this
            // id in the check above.
            if (activeSessionId == null) {
                activeSessionId = listResult.deviceSessionId
                registry.updateWithSessionId(connectedDeviceJob, activeSessionId)
                sessionId = activeSessionId
            }

            val plan = listResult.itemRequests
            while (plan.groups.isNotEmpty()) {
                // Each call takes up to maxReferencesPerRequest references out of the plan. The
                // inner loop ends only once plan.groups is empty.
                val items = with(session) { plan.removeReferencesForNextRequest(listResult.maxReferencesPerRequest) }
                // Every item request carries the session id opened by the first list page.
                val itemRequest = GixServiceModel.ItemRequest(activeSessionId, items)
                val itemResult: DeviceSyncSession2.SyncEvent2 =
                    when (val responseResult = remoteDeviceInterface.sendItemRequest(unitId, itemRequest)) {
                        is ApiResult.Failure -> {
                            DeviceSyncSession2.SyncEvent2.FailedToSend(SyncFailure.ExceptionFailure(responseResult.e))
                        }

                        is ApiResult.Empty -> {
                            DeviceSyncSession2.SyncEvent2.FailedToSend(SyncFailure.NotStarted)
                        }

                        is ApiResult.Loading -> {
                            DeviceSyncSession2.SyncEvent2.FailedToSend(SyncFailure.Disabled)
                        }

                        is ApiResult.Success -> {
                            val response = responseResult.message
                            val responseSessionId = response.sessionId
                            when {
                                responseSessionId == null -> {
                                    DeviceSyncSession2.SyncEvent2.InvalidResponse(SessionError.MissingSessionId)
                                }

                                // An item response must match the open session exactly, even on
                                // the first batch.
                                responseSessionId != activeSessionId -> {
                                    DeviceSyncSession2.SyncEvent2.InvalidResponse(
                                        SessionError.UnexpectedSessionId(responseSessionId, activeSessionId)
                                    )
                                }

                                else -> when (val status = response.status) {
                                    // Only a success is handed to the receiver.
                                    GixServiceModel.ItemResponseStatus.SUCCESS -> try {
                                        syncReceiver.receiveItems(
                                            response.items,
                                            response.invalidItems,
                                            response.dataTypeStatus ?: GixServiceModel.DataTypeStatus()
                                        )
                                        // Idle means the batch was accepted and the next batch, if
                                        // any, is sent.
                                        DeviceSyncSession2.SyncEvent2.Idle
                                    } catch (e: Throwable) {
                                        DeviceSyncSession2.SyncEvent2.ReceiverException(e)
                                    }

                                    null -> DeviceSyncSession2.SyncEvent2.InvalidResponse(SessionError.MissingStatus)
                                    else -> DeviceSyncSession2.SyncEvent2.InvalidResponse(SessionError.BadItemResponseStatus(status))
                                }
                            }
                        }
                    }

                // The labelled break leaves both loops. A plain break would only leave the item
                // loop and would go on to the next page.
                if (itemResult != DeviceSyncSession2.SyncEvent2.Idle) {
                    outcome = with(session) { itemResult.toSyncResultFromEvent() }
                    break@listLoop
                }
            }

            // For example, a first page with cursor 20 leads to a second list request at 20, and a
            // page with no cursor ends the sync as Sent.
            if (nextCursor == null) {
                outcome = SendOutcome.Sent
                break
            }
        }

        // The end request is sent only if some list response opened a session. A failure on the
        // very first list request sends nothing to the device. endFailure is null when the end
        // notification went out or none was due.
        val endSessionId = sessionId
        val endFailure: SyncFailure? = if (endSessionId != null) {
            val endNotification = GixServiceModel.SessionCompletedNotification(
                endSessionId,
                when (outcome) {
                    // Only Sent gets its own end reason. Every other outcome is reported as ERROR.
                    SendOutcome.Sent -> GixServiceModel.SessionEndReason.COMPLETE
                    else -> GixServiceModel.SessionEndReason.ERROR
                },
            )
            // Started and Done both count as a delivered notification. Stopped and Error become
            // the failure reported for the end step.
            when (val endStatus = remoteDeviceInterface.sendNotification(unitId, endNotification)) {
                SyncState.Started, SyncState.Done -> null
                SyncState.Stopped -> SyncFailure.Disabled
                is SyncState.Error -> SyncFailure.ExceptionFailure(endStatus.e)
            }
        } else {
            null
        }

        // The receiver sees the loop's outcome before any end failure is folded in. It can
        // therefore get Sent even when the end notification failed.
        syncReceiver.transferCompleted(outcome)
        // A completed sync whose end request failed reports that failure.
        if (outcome == SendOutcome.Sent && endFailure != null) {
            // Only a Sent outcome is replaced. Other outcomes already carry their own failure,
            // which takes precedence over the end failure.
            SendOutcome.FailedToSend(endFailure)
        } else {
            outcome
        }
    }

    /**
     * Runs a session started by the device for this unit. The data source is given to the registry
     * as well as to the runner.
     */
    override suspend fun runIncomingSession(
        unitId: UnitId,
        incomingGenericSyncDataSource: SyncReceiver,
    ): SessionEndResult {
        // Incoming sessions also run through the registry for this unit, in the same way outgoing
        // syncs use executeUniqueToUnitId.
        return registry.executeUniqueToUnitId(unitId, incomingGenericSyncDataSource) {
            // The registry's Job for this unit is passed on, so the runner's session is tied to
            // what the registry holds for the unit.
            incomingSessionManager.runSession(
                incomingGenericSyncDataSource = incomingGenericSyncDataSource,
                job = it,
                unitId = unitId,
            )
        }
    }

    /**
     * Cancels every registry entry for the unit, which covers both outgoing and incoming sessions
     * run through executeUniqueToUnitId.
     */
    override suspend fun stopSession(unitId: UnitId) {
        registry.cancelAll(unitId)
    }

}
