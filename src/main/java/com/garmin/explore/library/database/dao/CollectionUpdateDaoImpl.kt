/*
 * Creates and renames collections inside database transactions, stamping each change with the
 * transaction number read from TransactionValueStore under the CURRENT key. The Rx methods run
 * their work through TransactionRunner and only after it succeeds tell CollectionSyncDao's lines
 * object which collection UUID was inserted or updated. The suspend variant does the same insert
 * but sends no notification.
 */
package com.garmin.explore.library.database.dao

import com.garmin.sync.TransactionKey
import java.util.Date
import java.util.UUID
import optional.MaybeValue
import optional.asMaybe
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Single
import app.library.entity.CollectionEntity
import app.library.entity.CollectionRepository
import app.library.entity.PartHistory
import app.library.entity.TransactionRunner
import app.library.entity.TransactionValueStore
import app.library.entity.completableInTransaction
import app.library.entity.singleInTransaction
import collection.database.CollectionSyncDao

class CollectionUpdateDaoImpl internal constructor(val roomDao: CollectionUpdateRoomDao,
                           val transactionDao: TransactionValueStore,
                           private val db: TransactionRunner,
                           private val changeListener: CollectionSyncDao)
        : CollectionRepository {
    interface CollectionUpdateRoomDao {
        fun updateName(uuid: UUID, name: String, editDate: Date, transactionId: Long): Int

        fun insertCollection(collection: CollectionEntity): Long

        fun getCollection(rowId: Long): CollectionEntity?
    }

    private fun notifyCollectionAdded(entity: MaybeValue<CollectionEntity>) {
        if (entity.isPresent) {
            changeListener.getLines().insert(entity.value.uuid)
        }
    }

    private fun notifyCollectionUpdated(uuid: UUID, it: CompletableObserver) {
        changeListener.getLines().update(uuid)
    }

    override fun updateName(uuid: UUID, name: String, editDate: Date): Completable {
        return db.completableInTransaction {
            val transactionId = transactionDao.getValue(TransactionKey.CURRENT)
            roomDao.updateName(uuid, name, editDate, transactionId)
        }.andThen{
            notifyCollectionUpdated(uuid, it)
        }
    }

    override fun addCollection(name: String, editDate: Date, derived: Boolean): Single<MaybeValue<CollectionEntity>> {
        return db.singleInTransaction {
            val transactionId = transactionDao.getValue(TransactionKey.CURRENT)
            // Starts from a default CollectionEntity and sets only name and metadataPart; the Long
            // transaction number is narrowed with toInt, keeping its low 32 bits, so 4294967297
            // becomes 1.
            val entity = CollectionEntity().copy(
                    name = name,
                    metadataPart = PartHistory(editDate, transactionId.toInt(), derived)
            )
            val id = roomDao.insertCollection(entity)
            roomDao.getCollection(id).asMaybe()
        }.doOnSuccess {
            notifyCollectionAdded(it)
        }
    }

    override suspend fun addCollectionSuspendable(name: String, editDate: Date, derived: Boolean) = db.runInTransactionSuspend {
        val transactionId = transactionDao.getValue(TransactionKey.CURRENT)
        val entity = CollectionEntity().copy(
                name = name,
                metadataPart = PartHistory(editDate, transactionId.toInt(), derived)
        )
        val id = roomDao.insertCollection(entity)
        // Unlike addCollection, a row that cannot be read back after the insert throws
        // NullPointerException here instead of being wrapped with asMaybe.
        roomDao.getCollection(id)!!
    }
}
