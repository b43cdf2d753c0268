package app.devicesync

import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId

/**
 * awaitSessionEnd takes the id as Int, while awaitSessionMatching returns it as UInt.
 */
interface SessionClient {
    /** Waits for a Sync session to end; null when it does not end in time. */
    suspend fun awaitSessionEnd(unitId: UnitId, sessionId: Int): GixServiceModel.SessionEndReason?

    /** Waits for a session whose config matches [predicate]; null when none starts in time. */
    suspend fun awaitSessionMatching(unitId: UnitId, predicate: (GixServiceModel.DataTypeConfig.DataTypeConfigExtension) -> Boolean): UInt?
}
