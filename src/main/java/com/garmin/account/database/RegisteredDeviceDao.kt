/*
 * Declares reads and writes for registered devices and explore device info records, looked up by
 * unit id, customer id or IMEI, through blocking, suspend and RxJava calls. Two methods with
 * bodies replace stored rows by deleting and then inserting. A third scans all device infos for a
 * shared software part number.
 */
package com.garmin.account.database

import app.device4.ExploreDeviceEntity
import app.device4.RegisteredDeviceEntity
import device.unit.Imei
import device.unit.UnitId
import io.reactivex.Observable
import io.reactivex.Single
import java.util.UUID

interface RegisteredDeviceDao {

    fun getRegisteredDevice(unitId: UnitId): RegisteredDeviceEntity?

    fun observeRegisteredDevice(unitId: UnitId): Single<List<RegisteredDeviceEntity>>

    suspend fun fetchRegisteredDevice(unitId: UnitId): RegisteredDeviceEntity?

    suspend fun getAllRegisteredDevices(): List<RegisteredDeviceEntity>

    fun observeAllRegisteredDevices(): Single<List<RegisteredDeviceEntity>>

    fun observeRegisteredDeviceForCustomer(customerId: UUID, unitId: UnitId): Observable<List<RegisteredDeviceEntity?>>

    fun insertRegisteredDevices(registeredDevices: List<RegisteredDeviceEntity>)

    fun deleteRegisteredDevices(customerId: UUID)

    /**
     * Clears every row for customerId before inserting, so an empty list removes all of that
     * customer's devices; this body opens no transaction around the two calls.
     */
    fun replaceRegisteredDevicesForCustomer(devices: List<RegisteredDeviceEntity>, customerId: UUID) {
        deleteRegisteredDevices(customerId)
        insertRegisteredDevices(devices)
    }

    fun observeDeviceInfos(customerId: UUID): Observable<List<ExploreDeviceEntity>>

    suspend fun getCustomerDeviceList(customerId: UUID): List<RegisteredDeviceEntity>

    fun getRegisteredDevicesSync(customerId: UUID): List<RegisteredDeviceEntity>

    fun observeCustomerDevices(customerId: UUID): Observable<List<RegisteredDeviceEntity>>

    fun observeCustomerDeviceList(customerId: UUID): Observable<List<RegisteredDeviceEntity>>

    suspend fun getCustomerDevices(customerId: UUID): List<RegisteredDeviceEntity>

    suspend fun getRegisteredDeviceByImei(imei: Imei): RegisteredDeviceEntity?

    fun insertDeviceInfos(deviceInfoEntity: List<ExploreDeviceEntity>)

    fun updateDeviceInfos(deviceInfoEntity: List<ExploreDeviceEntity>)

    fun deleteDeviceInfos()

    /**
     * Unlike the customer version, this deletes every device info row, not just one customer's,
     * before inserting.
     */
    fun replaceDeviceInfos(devices: List<ExploreDeviceEntity>) {
        deleteDeviceInfos()
        insertDeviceInfos(devices)
    }

    suspend fun getCustomerDeviceInfos(customerId: UUID): List<ExploreDeviceEntity>

    suspend fun fetchAllDeviceInfos(): List<ExploreDeviceEntity>

    fun getAllDeviceInfos(): List<ExploreDeviceEntity>

    // Part numbers are stored as a comma-separated string
    suspend fun getDeviceBySoftwarePartNumbersSuspendable(partNumbersToQuery: Set<String>): ExploreDeviceEntity? {
        // Returns the first device whose part numbers share any entry with the query; for example,
        // a stored "A,B" with the query {B, C} matches on B.
        fetchAllDeviceInfos().forEach {
            // A null field yields no part numbers, so that device never matches; split keeps
            // spaces, so "A, B" gives " B", which does not equal "B".
            val devicePartNumbers = it.commaDelimitedSoftwarePartNumbers?.split(",") ?: listOf()
            if (devicePartNumbers.intersect(partNumbersToQuery).isNotEmpty()) {
                return it
            }
        }
        // Also reached for an empty query set, since its intersection is always empty.
        return null
    }
}
