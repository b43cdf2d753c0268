/*
 * Defines sync bookkeeping: a committable transaction, separate UUID sinks for lines, points and
 * collections that take inserts, updates and deletes, and a clear operation.
 */
package collection.database

import java.util.UUID

interface CollectionSyncDao {
    interface Transaction {
        fun commit()
    }

    interface UuidSink {
        fun insertAll(uuids: Collection<UUID>)
        fun insert(uuid: UUID)
        fun updateAll(uuids: Collection<UUID>)
        fun update(uuid: UUID)
        fun deleteAll(uuids: Collection<UUID>)
    }

    fun getTransactions(): Transaction

    fun getLines(): UuidSink
    fun getPoints(): UuidSink
    fun getCollections(): UuidSink

    fun clear()
}
