package com.garmin.explore.database.inreach.messages.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.garmin.sync.TransactionKey
import app.db.inreach.InReachTransactionEntity

class InReachTransactionDao(
    private val roomDao: InReachTransactionRoomDao
) {

    /**
     * Counters stored per TransactionKey. The WEB row also carries a hash.
     */
    interface InReachTransactionRoomDao {
        /**
         * Return the transaction entity from the database
         *
         * @param key
         */
        fun getTransaction(key: TransactionKey): InReachTransactionEntity?

        /**
         * Insert the transaction entity into the database
         */
        fun insertTransaction(transaction: InReachTransactionEntity)

        /**
         * Return the transaction entity in the database
         *
         * @param key
         */
        @Query("SELECT * FROM ${InReachTransactionEntity.TABLE_NAME} WHERE ${InReachTransactionEntity.COLUMN_KEY} is :key LIMIT 1")
        suspend fun getTransactionEntity(key: TransactionKey): InReachTransactionEntity?

        /**
         * Save an Transaction entity into the DB. Will REPLACE any pre-existing entries
         *
         * @param transactionEntity
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun saveTransaction(transactionEntity: InReachTransactionEntity)

        /**
         * Count the number of transaction IDs of the given type in the database
         *
         * @param key
         */
        @Query("SELECT COUNT(*) FROM ${InReachTransactionEntity.TABLE_NAME} WHERE ${InReachTransactionEntity.COLUMN_KEY} is :key")
        fun countTransactions(key: TransactionKey): Int

        /**
         * Get the transaction entities with the keys specified
         */
        @Query("SELECT * FROM ${InReachTransactionEntity.TABLE_NAME} WHERE ${InReachTransactionEntity.COLUMN_KEY} in (:keys)")
        fun getTransactions(vararg keys: TransactionKey): List<InReachTransactionEntity>

        /**
         * Insert the transactions w/ REPLACE strategy
         * @param transactions
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insertTransactions(transactions: List<InReachTransactionEntity>)

        /**
         * Get the value stored for the given transaction key, increment it by +1 and store the updated transaction
         * ID.
         *
         * @param key
         * @return the transaction ID before it was incremented
         */
        @Transaction
        public suspend fun getAndIncrementTransactionId(key: TransactionKey): Long {
            // The read and the write run in one Room transaction, so two callers never get the
            // same id. A missing row counts as 0. Example: stored 7 saves 8 and returns 7, and no
            // row saves 1 and returns 0.
            val transaction = getTransactionEntity(key)
            val transactionID: Long = transaction?.value ?: 0

            // Increment the transaction ID & update the database entry
            saveTransaction(
                    InReachTransactionEntity(key, transactionID + 1)
            )
            return transactionID
        }
    }

    /**
     * Read-only. Returns 0 when the key has no row.
     */
    suspend fun getTransactionId(key: TransactionKey): Long {
        return roomDao.getTransactionEntity(key)?.value ?: 0
    }

    fun getTransactionHash(): String {
        // Empty string when there is no WEB row or it has no hash.
        return roomDao.getTransaction(TransactionKey.WEB)?.hash ?: ""
    }

    suspend fun getAndIncrementTransactionId(key: TransactionKey): Long {
        return roomDao.getAndIncrementTransactionId(key)
    }

    fun initializeTransaction(key: TransactionKey) {
        // Leaves an existing counter untouched. Only a key with no row starts at 1.
        if (roomDao.countTransactions(key) == 0) {
            roomDao.insertTransaction(InReachTransactionEntity(key, 1))
        }
    }

    /**
     * Set the transaction IDs in the DB.
     *
     * @param keyToValue
     */
    fun saveTransactionIds(
        keyToValue: Map<TransactionKey, Long>,
        currentTransactionHash: String
    ) {
        // Update the transaction id's
        val webKey = TransactionKey.WEB
        // getValue throws NoSuchElementException when keyToValue has no WEB entry. Only this row
        // gets currentTransactionHash.
        val transactionEntity = InReachTransactionEntity(
            webKey,
            keyToValue.getValue(webKey),
            currentTransactionHash
        )
        val syncFields: MutableCollection<InReachTransactionEntity> =
            ArrayList(keyToValue.size)
            // Every other key is written without the hash. WEB is appended last, and all rows go
            // in one REPLACE insert.
            keyToValue
                    .filter { it.key != webKey }
                    .mapTo(syncFields) {
                        InReachTransactionEntity(
                                it.key,
                                it.value)
                    }

        // Store the updated transaction ids & hash
        roomDao.insertTransactions(syncFields.plus(listOf(transactionEntity)))
    }

    /**
     * Get a map of the transaction IDs for each of the keys provided
     */
    fun getTransactionIds(vararg keys: TransactionKey): Map<TransactionKey, Long> {
        // Keys with no stored row are missing from the map.
        return roomDao.getTransactions(*keys).associate { it.key to it.value }
    }
}
