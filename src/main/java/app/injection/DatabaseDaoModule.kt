/*
 * Builds the pairing storage in two stages: a PairingDatabaseProvider made from a Context opens a
 * ConnectCapabilitiesStore and a GcmCacheDaoProvider, and each DAO is then drawn from one of those
 * two. The functions keep no state, so how many stores exist depends on how callers keep the
 * results.
 */
package app.injection

import android.content.Context
import app.devicedata.ConnectCapabilitiesStore
import app.devicedata.GcmCacheDaoProvider
import app.devicedata.PairingDatabaseProvider
import com.garmin.device.pairing.database.CalmeLinHistoryDao
import com.garmin.device.pairing.database.ConnectCapabilitiesDao
import com.garmin.device.pairing.database.FirmwareUpdatesRepository
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.device.pairing.database.SoftwareUpdateNotesDao

/**
 * Provides the pairing databases (the connect capabilities and the device cache) and their DAOs.
 * Each database call opens a new Room instance, so the root keeps one store of each.
 */
object DatabaseDaoModule {

    @JvmStatic
    fun createDatabaseFactory(context: Context): PairingDatabaseProvider = PairingDatabaseProvider(context)

    @JvmStatic
    fun provideCapabilitiesDatabase(provider: PairingDatabaseProvider): ConnectCapabilitiesStore =
        provider.createConnectCapabilitiesStore()

    @JvmStatic
    fun providePairingHistoryDatabase(provider: PairingDatabaseProvider): GcmCacheDaoProvider =
        provider.createGcmCacheDaoProvider()

    /**
     * The only DAO taken from the capabilities store; the four after it all come from the cache
     * provider.
     */
    @JvmStatic
    fun provideConnectCapabilitiesDao(store: ConnectCapabilitiesStore): ConnectCapabilitiesDao =
        store.createConnectCapabilitiesDao()

    @JvmStatic
    fun provideCalmeLinHistoryDao(database: GcmCacheDaoProvider): CalmeLinHistoryDao =
        database.createCalmeLinHistoryDao()

    @JvmStatic
    fun provideGcmCacheDevicesDao(database: GcmCacheDaoProvider): GcmCacheDevicesDao =
        database.createGcmCacheDevicesDao()

    @JvmStatic
    fun provideSoftwareUpdateNotesDao(database: GcmCacheDaoProvider): SoftwareUpdateNotesDao =
        database.createSoftwareUpdateNotesDao()

    @JvmStatic
    fun provideSettingsDao(database: GcmCacheDaoProvider): FirmwareUpdatesRepository =
        database.createSupplementaryDao()
}
