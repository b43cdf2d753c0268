/*
 * Writes and reads recently used symbols, newest first by descending id, either once through a
 * Single or continuously through a Flow.
 */
package app.library.entity

import androidx.annotation.IntRange
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

@Dao
interface RecentRenbeDexDao {
    /**
     * Uses the default abort strategy, so saving a symbol already stored violates the unique index
     * and the Completable errors.
     */
    @Insert
    fun save(rawSymbol: RecentRenbeDexEntity): Completable

    @Query("SELECT * FROM $RECENT_WAYPOINT_SYMBOL_TABLE ORDER BY ${RecentRenbeDexColumns.COLUMN_ID} DESC LIMIT :limit")
    fun observeRecentSymbols(@IntRange(from = 0) limit: Int): Single<List<RecentRenbeDexEntity>>

    @Query("SELECT * FROM $RECENT_WAYPOINT_SYMBOL_TABLE ORDER BY ${RecentRenbeDexColumns.COLUMN_ID} DESC LIMIT :limit")
    fun getRecentSymbols(@IntRange(from = 0) limit: Int): Flow<List<RecentRenbeDexEntity>>

    /**
     * Replace deletes the row holding the same symbol and inserts a new id, so with rows 1:5 and
     * 2:9, upserting 5 yields 3:5, listed first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(rawSymbol: RecentRenbeDexEntity)
}
