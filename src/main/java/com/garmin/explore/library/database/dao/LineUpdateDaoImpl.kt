/*
 * Applies edits to a stored line by UUID through LineUpdateRoomDao, passing the edit date and the
 * id read from TransactionValueStore under TransactionKey.CURRENT. The name and color edits return
 * a Completable that runs the room update through completableInTransaction and then tells
 * CollectionSyncDao's collections that the UUID changed. The points edit runs synchronously and
 * sends that notice only when a row changed. The combined name-and-color edit is a suspend call
 * that goes only to the room DAO.
 */
package com.garmin.explore.library.database.dao

import collection.database.CollectionSyncDao
import com.garmin.sync.TransactionKey
import app.library.entity.CollectionEditor
import app.library.entity.TransactionRunner
import app.library.entity.TransactionValueStore
import app.library.entity.completableInTransaction
import java.util.Date
import java.util.UUID
import io.reactivex.Completable
import io.reactivex.CompletableObserver

class LineUpdateDaoImpl internal constructor(
    private val roomDao: LineUpdateRoomDao,
    private val transactionDao: TransactionValueStore,
    private val db: TransactionRunner,
    private val changeListener: CollectionSyncDao
) : CollectionEditor {

    /**
     * The Int results of these room writes are compared with zero only in
     * updatePointsPartImmediate.
     */
    interface LineUpdateRoomDao {
        fun updateName(
            uuid: UUID,
            name: String,
            editDate: Date,
            transactionId: Long
        ): Int

        fun updatePointsPartImmediate(
            uuid: UUID,
            editDate: Date,
            transactionId: Long
        ): Int

        fun updateColor(
            uuid: UUID,
            colorIndex: Int,
            editDate: Date,
            transactionId: Long
        ): Int

        suspend fun updateNameAndColor(
            uuid: UUID,
            name: String,
            colorIndex: Int,
            editDate: Date,
            transactionId: Long
        )
    }

    /**
     * The listener step is chained with andThen, so it runs only after the transaction Completable
     * completes; an error in the transaction goes to the subscriber and skips the notification.
     */
    override fun updateName(uuid: UUID, name: String, editDate: Date): Completable =
        db.completableInTransaction {
            roomDao.updateName(
                uuid = uuid,
                name = name,
                editDate = editDate,
                transactionId = transactionDao.getValue(TransactionKey.CURRENT)
            )
        }.andThen { onNameUpdateComplete(uuid, it) } // notify the change listener once the transaction is done

    /**
     * changeListener.getCollections().update(uuid) runs before completable.a(); keep that order. This path
     * does not compare the row count with zero itself.
     */
    private fun onNameUpdateComplete(uuid: UUID, completable: CompletableObserver) {
        changeListener.getCollections().update(uuid)
        completable.onComplete()
    }

    /**
     * This call blocks while the transaction runs, and the row count picks the branch. For
     * example, an unknown uuid gives 0 rows and no update(uuid) call, while 1 row triggers it.
     */
    override fun updatePointsPartImmediate(uuid: UUID, editDate: Date) {
        if (db.runInTransaction {
                transactionDao.getValue(TransactionKey.CURRENT).run {
                    roomDao.updatePointsPartImmediate(
                        uuid = uuid,
                        editDate = editDate,
                        transactionId = this
                    )
                }
            } != 0) {
            changeListener
                .getCollections()
                .update(uuid)
        }
    }

    /**
     * Same shape as updateName. A Completable carries no value, so the row count is dropped and a
     * uuid that matches no row still notifies.
     */
    override fun updateColor(uuid: UUID, colorIndex: Int, editDate: Date): Completable =
        db.completableInTransaction {
            transactionDao.getValue(TransactionKey.CURRENT).run {
                roomDao.updateColor(
                    uuid = uuid,
                    colorIndex = colorIndex,
                    editDate = editDate,
                    transactionId = this
                )
            }
        }.andThen { onColorUpdateComplete(uuid, it) } // notify the change listener once the transaction is done

    /**
     * Subscribers see completion only after the collections update call returns.
     */
    private fun onColorUpdateComplete(uuid: UUID, completable: CompletableObserver) {
        changeListener
                .getCollections()
                .update(uuid)
        completable.onComplete()
    }

    /**
     * Suspends in the room call, with no transaction runner around it and no change listener call.
     */
    override suspend fun updateNameAndColor(uuid: UUID, name: String, colorIndex: Int, editDate: Date) {
        transactionDao.getValue(TransactionKey.CURRENT).run {
            roomDao.updateNameAndColor(
                uuid = uuid,
                name = name,
                colorIndex = colorIndex,
                editDate = editDate,
                transactionId = this
            )
        }
    }
}
