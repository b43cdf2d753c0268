/*
 * Takes tracking-point references from a device sync and stores them. receiveItemReferences
 * uploads this session's points and keeps the newest timestamp in latestEditDate, across batches.
 * transferCompleted marks the unit and session synced up to that date, but only on a Sent outcome.
 * No full items are ever requested, so receiveItems does nothing.
 */
package com.garmin.explore.sync.tracking

import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId
import app.devicesync.ItemRequestPlanner
import app.devicesync.SendOutcome
import app.weather.sync.reportSyncError
import app.tracking.sync.InReachTrackPointSource
import java.util.Date
import java.util.UUID

class TrackingPointSyncReceiver internal constructor(
    private val incomingInReachTrackPointDataSource: InReachTrackPointSource,
    private val unitId: UnitId,
    private val sessionUuid: UUID,
) : ItemRequestPlanner {
    /**
     * Newest point timestamp seen so far; it stays null while no batch has yielded a timestamp,
     * and is only read on Sent.
     */
    var latestEditDate: Date? = null

    override suspend fun transferCompleted(sendOutcome: SendOutcome) {
        sendOutcome.reportSyncError()

        when (sendOutcome) {
            SendOutcome.Sent -> {
                latestEditDate?.let { incomingInReachTrackPointDataSource.markSynced(unitId, sessionUuid, it) }
            }

            SendOutcome.Skipped,
            SendOutcome.Pending,
            is SendOutcome.FailedToSend -> {
            }

            is SendOutcome.Failure -> {
            }
        }
    }

    override suspend fun receiveItemReferences(
        references: List<GixServiceModel.ItemReference>,
        status: GixServiceModel.DataTypeStatus
    ): ItemRequestPlanner.ItemRequests {
        val validPoints = references
            .mapNotNull {
                // Drops references that are not tracking references, lack a point, or belong to
                // another session.
                it.asTrackingReferenceExtension()?.trackingPoint?.takeIf { point -> sessionUuid == point.sessionUuid }
            }

        incomingInReachTrackPointDataSource.uploadLocations(unitId, validPoints)

        // Missing timestamps count as the epoch when picking the newest one
        latestEditDate = (validPoints
            .map { it.timestamp } + latestEditDate).maxByOrNull { it?.time ?: 0L }

        return ItemRequestPlanner.ItemRequests(emptyList())
    }

    override suspend fun receiveItems(
        items: List<GixServiceModel.Item>,
        invalidItems: List<GixServiceModel.ItemReference>,
        status: GixServiceModel.DataTypeStatus
    ) {
        // Not using
    }
}
