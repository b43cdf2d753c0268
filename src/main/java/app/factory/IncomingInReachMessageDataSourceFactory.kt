package app.factory

import com.garmin.explore.sync.messages.IncomingInReachMessageDataSourceImpl
import device.unit.UnitId
import xr.a_2

class IncomingInReachMessageDataSourceFactory(
    val inReachMessageSyncDataSource: a_2<SyncClassifier>,
    val dbAdapter: MessageDbAdapter
) {
    /**
     * get() runs on every call, so each data source gets its own lookup.
     */
    fun createDataSource(unitId: UnitId): IncomingMessageDataSource
            = IncomingInReachMessageDataSourceImpl(inReachMessageSyncDataSource.get(), dbAdapter, unitId)
}
