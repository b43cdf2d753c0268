package app.library.entity

import com.garmin.sync.TransactionKey
import io.reactivex.Completable

/**
 * Provides a place where one can store various transaction ids for internal book keeping.
 */
interface TransactionValueStore {

    /**
     * This and [fetchValue] read the same key, blocking and suspending, and both return a plain
     * non-null Long.
     */
    fun getValue(key: TransactionKey): Long
    suspend fun fetchValue(key: TransactionKey): Long
    fun putValues(keyToValue: Map<TransactionKey, Long>): Completable
    fun removeValue(key: TransactionKey)
    suspend fun clearValues()
    fun getValues(vararg keys: TransactionKey): Map<TransactionKey, Long>
}
