/*
 * Stores a Long value per TransactionKey in database rows and serves them through
 * TransactionValueStore. Reads turn a missing row into 0, writes turn a key-to-value map into one
 * batch insert, and the nested defaults object seeds a key with 1 when it has no row.
 */
package com.garmin.explore.library.database.dao

import com.garmin.sync.TransactionKey
import io.reactivex.Completable
import app.library.entity.CollectionTransactionEntity
import app.library.entity.TransactionValueStore

class CollectionTransactionDaoImpl(val roomDao: TransactionRoomDao) :
        TransactionValueStore {
    interface TransactionRoomDao {
        fun insertTransactions(transactionEntities: List<CollectionTransactionEntity>): Completable

        fun getTransactions(vararg keys: TransactionKey): List<CollectionTransactionEntity>

        fun getTransactionCount(key: TransactionKey): Int

        fun deleteTransaction(key: TransactionKey)

        suspend fun touchTransactionSuspend(key: TransactionKey)

        suspend fun getTransactionEntitySuspend(key: TransactionKey): CollectionTransactionEntity?

        fun getTransactionEntity(key: TransactionKey): CollectionTransactionEntity?

        fun insertTransaction(entity: CollectionTransactionEntity)

        object TransactionRoomDaoDefaults {

            // Example: with no row for key the count is 0 and a row with value 1 is inserted; once
            // one row exists nothing changes, so a second call leaves the value as it is.
            fun ensureTransaction(dao: TransactionRoomDao, key: TransactionKey) {
                val value = dao.getTransactionCount(key)

                if (value == 0) {
                    dao.insertTransaction(CollectionTransactionEntity(key, 1))
                }
            }
        }
    }

    override suspend fun fetchValue(key: TransactionKey): Long =
            roomDao.getTransactionEntitySuspend(key)?.value ?: 0

    /**
     * The list is sized to the map up front, and the one Completable from insertTransactions
     * covers the whole batch.
     */
    override fun putValues(keyToValue: Map<TransactionKey, Long>): Completable {
        val list = ArrayList<CollectionTransactionEntity>(keyToValue.size)

        for ((key, value) in keyToValue) {
            list.add(CollectionTransactionEntity(key, value))
        }
        return roomDao.insertTransactions(list)
    }

    /**
     * Keys with no stored row are left out of the returned map rather than mapped to 0, unlike
     * getValue.
     */
    override fun getValues(vararg keys: TransactionKey): MutableMap<TransactionKey, Long> {
        val dbValues = roomDao.getTransactions(*keys)
        val ret: MutableMap<TransactionKey, Long> = mutableMapOf()

        dbValues.forEach { (key, value) ->
            ret[key] = value
        }
        return ret
    }

    override fun getValue(key: TransactionKey): Long =
            roomDao.getTransactionEntity(key)?.value ?: 0

    override fun removeValue(key: TransactionKey) {
        roomDao.deleteTransaction(key)
    }

    /**
     * Deletes nothing; it only touches the WEB key through touchTransactionSuspend.
     */
    override suspend fun clearValues() {
        touchTransaction(TransactionKey.WEB)
    }

    suspend fun touchTransaction(key: TransactionKey) {
        roomDao.touchTransactionSuspend(key)
    }

}
