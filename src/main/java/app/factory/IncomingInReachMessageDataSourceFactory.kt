/*
 * Creates one incoming message data source per unit. The lazily injected SyncClassifier is only
 * resolved when a data source is created.
 */
package app.factory

import com.garmin.explore.sync.messages.IncomingInReachMessageDataSourceImpl
import device.unit.UnitId
import dagger.Lazy

class IncomingInReachMessageDataSourceFactory(
    val inReachMessageSyncDataSource: Lazy<SyncClassifier>,
    val dbAdapter: MessageDbAdapter
) {
    fun createDataSource(unitId: UnitId): IncomingMessageDataSource
            = IncomingInReachMessageDataSourceImpl(inReachMessageSyncDataSource.get(), dbAdapter, unitId)
}
