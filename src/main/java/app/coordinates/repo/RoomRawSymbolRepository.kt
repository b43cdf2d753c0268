/*
 * Exposes a recent-symbol store through four operations: a suspend upsert, a save returning an
 * RxJava Completable, and two limited reads returned as a coroutines Flow and as a Single. Each
 * operation goes to the injected Dao with its argument unchanged, so the limit values reach the
 * Dao untouched.
 */
package app.coordinates.repo

import app.library.entity.RecentRenbeDexDao
import app.library.entity.RecentRenbeDexEntity
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Passes every call straight to the Dao, which itself implements RecentRenbeDexDao.
 */
class RoomRawSymbolRepository(
    private val roomDao: Dao
) : RecentRenbeDexDao {

    /**
     * Re-declaring the four members as bodiless overrides keeps them abstract here, so any class
     * implementing Dao has to supply each one.
     */
    interface Dao : RecentRenbeDexDao {
        override suspend fun upsert(rawSymbol: RecentRenbeDexEntity)
        override fun save(rawSymbol: RecentRenbeDexEntity): Completable
        override fun getRecentSymbols(limit: Int): kotlinx.coroutines.flow.Flow<List<RecentRenbeDexEntity>>
        override fun observeRecentSymbols(limit: Int): Single<List<RecentRenbeDexEntity>>
    }

    override suspend fun upsert(rawSymbol: RecentRenbeDexEntity) = roomDao.upsert(rawSymbol)
    override fun save(rawSymbol: RecentRenbeDexEntity): Completable = roomDao.save(rawSymbol)
    override fun getRecentSymbols(limit: Int): kotlinx.coroutines.flow.Flow<List<RecentRenbeDexEntity>> = roomDao.getRecentSymbols(limit)
    override fun observeRecentSymbols(limit: Int): Single<List<RecentRenbeDexEntity>> =
        roomDao.observeRecentSymbols(limit)
}
