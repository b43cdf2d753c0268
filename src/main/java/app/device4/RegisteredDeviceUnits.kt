/*
 * Queries devices by unit id and reduces the emitted list to its last element, wrapped as a
 * MaybeValue that is empty when the list is empty.
 */
package app.device4

import com.garmin.account.database.RegisteredDeviceDao

import device.unit.UnitId

import optional.MaybeValue

import io.reactivex.Single

fun RegisteredDeviceDao.getOptionalRecordsByUnitId(unitId: UnitId): Single<MaybeValue<RegisteredDeviceEntity>> =
    observeRegisteredDevice(unitId).map { list ->
        toOptionalLast(list)
    }

private fun toOptionalLast(list: List<RegisteredDeviceEntity>): MaybeValue<RegisteredDeviceEntity> =
    MaybeValue.ofNullable(list.lastOrNull())
