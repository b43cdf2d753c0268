package app.device4

import com.garmin.account.database.RegisteredDeviceDao

import device.unit.UnitId

import dr.a_2
import dr.b_2

import rs.x_2

fun RegisteredDeviceDao.getOptionalRecordsByUnitId(unitId: UnitId): x_2<a_2<RegisteredDeviceEntity>> =
    getAllWithUnitIdSingle(unitId).v { list ->
        toOptionalLast(list)
    }

/**
 * Only the last record the query returns is kept. An empty result passes null on.
 */
private fun toOptionalLast(list: List<RegisteredDeviceEntity>): a_2<RegisteredDeviceEntity> =
    b_2.b(list.lastOrNull())
