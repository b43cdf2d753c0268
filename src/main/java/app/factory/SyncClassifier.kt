package app.factory

import app.db.inreach.UnresolvedThreadWithMessages
import device.unit.UnitId
import java.util.Date
import java.util.UUID

/**
 * Classifies synced threads and device modification dates against the database.
 */
interface SyncClassifier {

    /**
     * Classifies the given unresolved threads and message status updates.
     */
    suspend fun classifyThreadUpdates(
        unresolvedThreads: List<UnresolvedThreadWithMessages>,
        messageStatusUpdates: List<SyncMessageStatusWithId>,
    ): Unit

    /**
     * Sorts the uuids keyed in deviceDates by comparing each device date with the database copy
     * for this unit.
     */
    suspend fun classifyDeviceDates(
        unitId: UnitId,
        deviceDates: Map<UUID, Date>,
    ): DeviceModificationDateUuidSyncClassification

    /**
     * Every uuid in the lists comes from the keys of deviceDates.
     */
    data class DeviceModificationDateUuidSyncClassification(
        val latestAlreadyInDatabase: List<UUID>,
        val missingFromDatabase: List<UUID>,
        val outOfDateInDatabase: List<UUID>,
    )
}
