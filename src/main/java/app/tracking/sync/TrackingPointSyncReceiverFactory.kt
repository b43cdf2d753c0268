/*
 * Creates a tracking point sync receiver for a unit only when the data type config is a tracking
 * extension whose point date range has a session UUID; otherwise it returns null. Each receiver
 * writes to the shared point source.
 */
package app.tracking.sync

import app.devicesync.ItemRequestPlanner
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.sync.tracking.TrackingPointSyncReceiver
import device.unit.UnitId

class TrackingPointSyncReceiverFactory(
    private val incomingInReachTrackPointDataSource: InReachTrackPointSource
) : ItemRequestPlanner.ReceiverFactory {

    override fun createReceiver(unitId: UnitId, config: GixServiceModel.DataTypeConfig): TrackingPointSyncReceiver? = config
        .asTrackingExtension()
        ?.pointDateRange
        ?.sessionUuid
        ?.let { sessionUuid ->
            TrackingPointSyncReceiver(incomingInReachTrackPointDataSource, unitId, sessionUuid)
        }
}
