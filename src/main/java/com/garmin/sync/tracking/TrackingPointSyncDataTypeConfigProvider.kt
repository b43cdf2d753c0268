package com.garmin.sync.tracking

import com.garmin.explore.devicedefs.smart.GixServiceModel
import shared.core.device.model.UnitId
import shared.core.device.model.config.DataTypeConfig
import shared.core.device.storage.local.sync.DateSource
import shared.core.sync.api.SyncHandler
import java.util.UUID

class TrackingPointSyncDataTypeConfigProvider private constructor(
    private val dataSource: DateSource,
    private val uuid: UUID
) : SyncHandler.DataTypeConfigProvider {

    class Factory(
        private val dataSource: DateSource
    ) {
        /**
         * The data source is shared by every provider this factory makes; only the uuid differs.
         */
        fun create(uuid: UUID) = TrackingPointSyncDataTypeConfigProvider(dataSource, uuid)
    }

    /**
     * Pairs the latest stored date for this unit and uuid with that same uuid, so each uuid
     * carries its own lastSync value.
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
