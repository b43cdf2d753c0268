/*
 * Room DAO for a customer's successful sync times, offering a replacing insert, a reactive stream
 * and a one-shot suspend read.
 */
package app.device4

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import java.util.Date
import java.util.UUID

import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface ExploreWebSyncHistoryDao {
    /**
     * Inserting an existing customer and time pair replaces that row rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(exploreWebSyncHistoryEntity: ExploreWebSyncHistoryEntity): Completable

    /**
     * Room re-emits the list whenever the table changes.
     */
    @Query("SELECT lastSuccessfulSyncTime FROM explore_web_sync_history WHERE customerId = :customerId")
    fun observeSyncTimes(customerId: UUID): Flowable<List<Date>>

    /**
     * This returns every stored time for the customer, in no set order, and an empty list when
     * there are none.
     */
    @Query("SELECT lastSuccessfulSyncTime FROM explore_web_sync_history WHERE customerId = :customerId")
    suspend fun getLastSyncTimes(customerId: UUID): List<Date>
}
