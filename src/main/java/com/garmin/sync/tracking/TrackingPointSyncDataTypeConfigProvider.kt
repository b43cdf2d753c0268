/*
 * Builds the sync handler's data-type config, with the last-sync date read from the date source
 * for the given unit and this provider's UUID. The Factory holds the date source and makes one
 * provider per UUID through the private constructor.
 */
package com.garmin.sync.tracking

import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId
import com.garmin.explore.devicedefs.smart.DataTypeConfig
import shared.core.device.storage.local.sync.DateSource
import gfdi.handlers.SyncHandler
import java.util.UUID

class TrackingPointSyncDataTypeConfigProvider private constructor(
    private val dataSource: DateSource,
    private val uuid: UUID
) : SyncHandler.DataTypeConfigProvider {

    class Factory(
        private val dataSource: DateSource
    ) {
        fun create(uuid: UUID) = TrackingPointSyncDataTypeConfigProvider(dataSource, uuid)
    }

    /**
     * The date is read fresh on every call, not cached. The same UUID serves both as the lookup
     * key and as the config identifier.
     */
    override suspend fun createDataTypeConfig(unitId: UnitId): GixServiceModel.DataTypeConfigResult {
        return GixServiceModel.DataTypeConfigResult(
            GixServiceModel.DataTypeConfigResult.Config.DataType(
                DataTypeConfig(
                    lastSync = dataSource.latestDate(unitId, uuid),
                    identifier = uuid
                )
            )
        )
    }
}
