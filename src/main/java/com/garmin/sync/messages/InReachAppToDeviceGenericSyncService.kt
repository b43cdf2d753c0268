/*
 * Builds the message-range request that asks a unit for all messages from its stored start date up
 * to the current time.
 */
package com.garmin.sync.messages

import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.devicedefs.smart.MessageDateRangeQuery
import lib.core.generic.sync.GenericSync
import lib.core.inreach.data.web.sync.components.MessageSyncDateSource
import device.unit.UnitId
import java.util.Date

class InReachAppToDeviceGenericSyncService(
    private val dateSource: MessageSyncDateSource
) : GenericSync.DataTypeConfigFactory {

    /**
     * endDate is taken fresh on each call, so two calls give different ranges. The start date
     * comes from the date source for this unit.
     */
    override suspend fun createDataTypeConfig(unitId: UnitId): GixServiceModel.DataTypeConfig {
        return GixServiceModel.DataTypeConfig(
            GixServiceModel.DataTypeConfig.Request.MessageRange(
                MessageDateRangeQuery(
                    beginDate = dateSource.getStartDate(unitId),
                    endDate = Date(),
                    queryType = MessageDateRangeQuery.QueryType.ALL_MESSAGES
                )
            )
        )
    }
}
