/*
 * Wraps the GCM cache Room database and builds a wrapper around each of four of its Room DAOs:
 * CalmeLin history, firmware updates, cached devices and software update notes. Each create method
 * constructs a fresh wrapper on every call and caches nothing, so a caller that needs one shared
 * instance must keep the returned object.
 */
package app.devicedata

import com.garmin.device.pairing.database.GcmCacheRoomDatabase

class GcmCacheDaoProvider(private val roomDatabase: GcmCacheRoomDatabase) {
    /**
     * Creates the CalmeLinHistoryDao
     */
    fun createCalmeLinHistoryDao(): com.garmin.device.pairing.database.CalmeLinHistoryDao =
        com.garmin.device.pairing.database.CalmeLinHistoryDao(roomDatabase.calmeLinHistoryDao())

    /**
     * Creates the FirmwareUpdatesRepository
     */
    fun createSupplementaryDao(): com.garmin.device.pairing.database.FirmwareUpdatesRepository =
        com.garmin.device.pairing.database.FirmwareUpdatesRepository(roomDatabase.firmwareUpdatesRoomDao())

    /**
     * Creates the GcmCacheDevicesDao
     */
    fun createGcmCacheDevicesDao(): com.garmin.device.pairing.database.GcmCacheDevicesDao =
        com.garmin.device.pairing.database.GcmCacheDevicesDao(roomDatabase.gcmCacheDevicesDao())

    /**
     * Follows the same pattern as the other methods, returning a new wrapper on each call.
     */
    fun createSoftwareUpdateNotesDao(): com.garmin.device.pairing.database.SoftwareUpdateNotesDao =
        com.garmin.device.pairing.database.SoftwareUpdateNotesDao(roomDatabase.softwareUpdateNotesDao())
}
