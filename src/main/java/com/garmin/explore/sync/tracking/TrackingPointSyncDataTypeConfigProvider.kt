/*
 * Builds the tracking-point sync request for one session. The factory binds the DAO and a session
 * UUID. Each createDataTypeConfig call reads the stored sync timestamp for the given unit and
 * session, then requests that session's points from that time onward.
 */
package com.garmin.explore.sync.tracking

import com.garmin.explore.devicedefs.smart.GixServiceModel
import di.providers.InReachTrackDao
import device.unit.UnitId
import app.devicesync.ItemRequestPlanner
import app.inreach.model.TrackingPointDateRangeQuery
import java.util.UUID

class TrackingPointSyncDataTypeConfigProvider private constructor(
    private val inReachTrackPointDao: InReachTrackDao,
    private val sessionUuid: UUID,
) : ItemRequestPlanner.ConfigProvider {

    override suspend fun createDataTypeConfig(
        unitId: UnitId
    ): GixServiceModel.DataTypeConfig {
        val lastSyncTimestamp = inReachTrackPointDao.getSyncTimestamp(unitId, sessionUuid)

        return GixServiceModel.DataTypeConfig(
            GixServiceModel.DataTypeConfig.DataTypeConfigExtension.TrackingExtension(
                pointDateRange = TrackingPointDateRangeQuery(
                    dateBeginInclusive = lastSyncTimestamp,
                    sessionUuid = sessionUuid
                )
            )
        )
    }

    class TrackingPointSyncDataTypeConfigProviderFactory(private val inReachTrackPointDao: InReachTrackDao) {
        fun create(sessionUuid: UUID): TrackingPointSyncDataTypeConfigProvider {
            return TrackingPointSyncDataTypeConfigProvider(inReachTrackPointDao, sessionUuid)
        }
    }
}
