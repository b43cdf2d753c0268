/*
 * Keeps local unit records for a collection. It adds a device record once and removes a unit's
 * device record together with its per-unit line settings. It purges library transactions older
 * than a cutoff, and checks whether a unit has a collection entry. The two purge methods compute
 * the same cutoff, one as a suspend call and one as an RxJava Completable.
 */
package sync.device

import activeline.storage.DeviceUnitSettingsDao
import app.library.entity.CollectionDao
import app.library.entity.DeviceDao
import app.library.entity.DeviceEntity
import app.library.entity.LibraryDao
import app.pairing3.UnitRepository
import app.settings2.AppPreferences
import device.unit.UnitId
import java.util.Date
import java.util.concurrent.TimeUnit

class ExploreCollectionDatabaseDelegate(
    private val deviceDao: DeviceDao,
    private val collectionListDao: CollectionDao,
    private val collectionDao: LibraryDao,
    private val appSettingsRepository: AppPreferences,
    private val activeLinesSettingsDao: DeviceUnitSettingsDao
) : UnitRepository {
    /**
     * Removes the device record first and then the unit's line settings, so neither is left behind
     * for this unit.
     */
    override fun selectUnit(unitId: UnitId) {
        deviceDao.removeDevice(unitId)
        activeLinesSettingsDao.deleteByUnitId(unitId)
    }

    override fun addToCollection(unitId: UnitId) {
        // A unit already in the collection keeps its record and sync times.
        if (deviceDao.getDevice(unitId) == null) deviceDao.saveDevice(DeviceEntity(unitId))
    }

    /**
     * Does the same as selectUnit, but calls forgetDevice instead of removeDevice for the device
     * record.
     */
    override suspend fun fetchUnitData(unitId: UnitId) {
        deviceDao.forgetDevice(unitId)
        activeLinesSettingsDao.deleteByUnitId(unitId)
    }

    override suspend fun fetchAllUnits() {
        // The purge window is 5 minutes when the override preference is set and 30 days otherwise.
        val expiredTimeOffset = if (appSettingsRepository.isOverrideDeletesExpirationTime()) {
            TimeUnit.MINUTES.toMillis(5)
        } else {
            TimeUnit.DAYS.toMillis(30)
        }

        // For example, if now is 1,000,000,000 ms and the override is set, the threshold is
        // 1,000,000,000 − 300,000 = 999,700,000.
        val expirationTimeInMillis = Date().time - expiredTimeOffset

        collectionDao.deleteExpiredTransactions(expirationTimeInMillis)
    }

    /**
     * Date() is read when this method runs, not when the Completable is subscribed, so a later
     * subscription still uses this earlier cutoff.
     */
    override fun observeState(): io.reactivex.Completable {
        val expiredTimeOffset = if (appSettingsRepository.isOverrideDeletesExpirationTime()) {
            TimeUnit.MINUTES.toMillis(5)
        } else {
            TimeUnit.DAYS.toMillis(30)
        }

        val expirationTimeInMillis = Date().time - expiredTimeOffset
        return collectionDao.deleteExpiredTransactionsCompletable(expirationTimeInMillis)
    }

    /**
     * Returns true only when the unit has no collection entry and more than one collection record
     * exists. With no entry and 2 records it returns true, and with 1 record false. A present
     * entry always gives false, and a missing entry also triggers deleteUnit.
     */
    override suspend fun isUnitRegistered(unitId: UnitId): Boolean {
        val entity = collectionListDao.findUnitCollection(unitId)
        if (entity == null) {
            collectionListDao.deleteUnit(unitId)
        }
        // orEmpty turns a null list into an empty one, so its size counts as 0.
        val collections = collectionDao.fetchAllCollectionRecords().orEmpty()
        return entity == null && collections.size>1
    }
}
