/*
 * Builds a TextMessageSyncReceiver for a unit. It passes in a newly created incoming message data
 * source for that unit, the sync time store, and the config's message date range query.
 */
package app.factory

import app.devicesync.ItemRequestPlanner
import app.sync4.SyncTimeStore
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.sync.messages.TextMessageSyncReceiver
import device.unit.UnitId

class TextMessageSyncReceiverFactory (
    val incomingInReachMessageDataSourceFactory: IncomingInReachMessageDataSourceFactory,
    val syncHistoryDao: SyncTimeStore
) : ItemRequestPlanner.ReceiverFactory {
    override fun createReceiver(
        unitId: UnitId,
        config: GixServiceModel.DataTypeConfig
    ): TextMessageSyncReceiver? {
        // Returns null, meaning no receiver, when the config has no date range query extension or
        // that extension has no message date range query.
        return config.asDateRangeQueryExtension()?.messageDateRangeQuery?.let {
            TextMessageSyncReceiver(
                incomingInReachMessageDataSourceFactory.createDataSource(unitId),
                syncHistoryDao,
                unitId,
                it
            )
        }
    }
}
