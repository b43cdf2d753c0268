/*
 * Applies single-field edits to a stored waypoint by UUID: name, symbol, coordinate and note. Each
 * edit returns a Completable built by completableInTransaction. That Completable reads the id
 * under TransactionKey.CURRENT and passes it, with the edit date, to WaypointUpdateRoomDao. A
 * callback is chained with andThen and runs only after the transaction Completable completes; it
 * tells CollectionSyncDao's points that the UUID changed and then completes the downstream
 * observer.
 */
package com.garmin.explore.library.database.dao

import collection.database.CollectionSyncDao
import com.garmin.sync.TransactionKey
import app.library.entity.TransactionRunner
import app.library.entity.TransactionValueStore
import app.library.entity.WaypointUpdater
import app.library.entity.completableInTransaction
import java.util.Date
import java.util.UUID
import io.reactivex.CompletableObserver

class WaypointUpdateDaoImpl internal constructor(
    private val roomDao: WaypointUpdateRoomDao,
    private val transactionDao: TransactionValueStore,
    private val db: TransactionRunner,
    private val changeListener: CollectionSyncDao
) : WaypointUpdater {

    /**
     * Room-side writes. Each returns an Int that the methods below do not read, and each takes the
     * transaction id read from TransactionValueStore.
     */
    interface WaypointUpdateRoomDao {
        fun updateName(
            uuid: UUID,
            name: String,
            editDate: Date,
            transactionId: Long
        ): Int

        fun updateSymbol(
            uuid: UUID,
            rawSymbol: Int,
            editDate: Date,
            transactionId: Long
        ): Int

        fun updateCoordinate(
            uuid: UUID,
            latitude: Double,
            longitude: Double,
            elevationMeters: Double?,
            editDate: Date,
            transactionId: Long
        ): Int

        fun updateNote(
            uuid: UUID,
            noteText: String,
            editDate: Date,
            transactionId: Long
        ): Int
    }

    /**
     * The room call's Int is the block's result, but a Completable carries no value. So an update
     * that matches no row still notifies points for uuid.
     */
    override fun updateName(uuid: UUID, name: String, editDate: Date) =
        db.completableInTransaction {
            transactionDao.getValue(TransactionKey.CURRENT).run {
                roomDao.updateName(
                    uuid = uuid,
                    name = name,
                    editDate = editDate,
                    transactionId = this
                )
            }
        }.andThen { onNameUpdateComplete(uuid, it) } // notify the change listener once the transaction is done

    /**
     * changeListener.getPoints().update(uuid) runs before completable.a(), and the same order holds in all
     * four callbacks. This path does not compare the row count returned by the room call with
     * zero.
     */
    private fun onNameUpdateComplete(uuid: UUID, completable: CompletableObserver) {
        changeListener.getPoints().update(uuid)
        completable.onComplete()
    }

    /**
     * Same shape as updateName. rawSymbol goes to the room DAO as the raw Int, with no mapping
     * here.
     */
    override fun updateSymbol(uuid: UUID, rawSymbol: Int, editDate: Date) =
        db.completableInTransaction {
            transactionDao.getValue(TransactionKey.CURRENT).run {
                roomDao.updateSymbol(
                    uuid = uuid,
                    rawSymbol = rawSymbol,
                    editDate = editDate,
                    transactionId = this
                )
            }
        }.andThen { onSymbolUpdateComplete(uuid, it) } // notify the change listener once the transaction is done

    private fun onSymbolUpdateComplete(uuid: UUID, completable: CompletableObserver) {
        changeListener.getPoints().update(uuid)
        completable.onComplete()
    }

    /**
     * elevationMeters is handed to the room DAO as given, null included. For example, (47.6,
     * -122.3, null) reaches updateCoordinate unchanged.
     */
    override fun updateCoordinate(
        uuid: UUID,
        latitude: Double,
        longitude: Double,
        elevationMeters: Double?,
        editDate: Date
    ) = db.completableInTransaction {
        transactionDao.getValue(TransactionKey.CURRENT).run {
            roomDao.updateCoordinate(
                uuid = uuid,
                latitude = latitude,
                longitude = longitude,
                elevationMeters = elevationMeters,
                editDate = editDate,
                transactionId = this
            )
        }
    }.andThen { onCoordinateUpdateComplete(uuid, it) } // notify the change listener once the transaction is done

    /**
     * If the transaction errors, andThen never subscribes to this callback. Then update(uuid) is
     * not called and the error reaches the subscriber instead.
     */
    private fun onCoordinateUpdateComplete(uuid: UUID, completable: CompletableObserver) {
        changeListener.getPoints().update(uuid)
        completable.onComplete()
    }

    override fun updateNote(uuid: UUID, noteText: String, editDate: Date) =
        db.completableInTransaction {
            transactionDao.getValue(TransactionKey.CURRENT).run {
                roomDao.updateNote(
                    uuid = uuid,
                    noteText = noteText,
                    editDate = editDate,
                    transactionId = this
                )
            }
        }.andThen { onNoteUpdateComplete(uuid, it) } // notify the change listener once the transaction is done

    /**
     * Subscribers of updateNote complete only after points.update(uuid) returns.
     */
    private fun onNoteUpdateComplete(uuid: UUID, completable: CompletableObserver) {
        changeListener.getPoints().update(uuid)
        completable.onComplete()
    }
}
