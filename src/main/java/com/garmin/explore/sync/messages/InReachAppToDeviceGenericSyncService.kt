/*
 * Builds the date range query used for app-to-device message sync. The query covers all messages
 * from the unit's recorded sync start up to the moment of the call, with both ends inclusive, and
 * is wrapped as a date range extension. A new end date is taken on every call.
 */
package com.garmin.explore.sync.messages

import app.devicesync.ItemRequestPlanner
import app.sync4.SyncTimeStore
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.devicedefs.smart.MessageDateRangeQuery
import device.unit.UnitId
import java.util.Date

class InReachAppToDeviceGenericSyncService(private val syncHistoryDao: SyncTimeStore) : ItemRequestPlanner.ConfigProvider {

    override suspend fun createDataTypeConfig(unitId: UnitId): GixServiceModel.DataTypeConfig {
        val lastSyncDate = syncHistoryDao.getSyncStart(unitId)
        val dateRangeQuery = MessageDateRangeQuery(
            dateBeginInclusive = lastSyncDate,
            dateEndInclusive = Date(),
            queryType = MessageDateRangeQuery.QueryType.ALL_MESSAGES,
        )
        return GixServiceModel.DataTypeConfig(
            GixServiceModel.DataTypeConfig.DataTypeConfigExtension.DateRangeQueryExtension(dateRangeQuery),
        )
    }
}
