/*
 * Bundles a Room database with the DAO wrappers that read and write it, and publishes a stream of
 * row changes. Room DAOs come in through the constructor, and each is wrapped by a typed DAO.
 * Wrappers that report edits share one changeNotifier, which feeds changeRelay; subscribers get
 * the relay through observeChanges. Wrappers that need atomic work get this object as their
 * TransactionRunner. Changes raised inside a transaction are held back and emitted together when
 * runInTransaction or runInTransactionSuspend finishes.
 */
package com.garmin.explore.library.database

import androidx.room.InvalidationTracker
import androidx.room.withTransaction
import app.coordinates.repo.CoordinateSystemRepository
import app.coordinates.repo.CursorQuery
import app.coordinates.repo.RoomCursorQuery
import app.coordinates.repo.RoomLineRepository
import app.coordinates.repo.RoomRawSymbolRepository
import app.coordinates.repo.RoomSyncQueue
import app.coordinates.repo.RoomTransactionCounter
import app.library.entity.CollectionDao
import app.library.entity.CollectionEditor
import app.library.entity.CollectionIdSource
import app.library.entity.CollectionRepository
import app.library.entity.CollectionRuleStore
import app.library.entity.CoordinateSystemChecker
import app.library.entity.DeleteDao
import app.library.entity.DeviceDao
import app.library.entity.HuntRepository
import app.library.entity.LibraryDao
import app.library.entity.LineDao
import app.library.entity.MapCollectionVisibilityStore
import app.library.entity.MarkUpdatedDao
import app.library.entity.RecentRenbeDexDao
import app.library.entity.SyncEventDao
import app.library.entity.TransactionRunner
import app.library.entity.TransactionValueStore
import app.library.entity.WaypointUpdater
import collection.database.CollectionChangeSource
import collection.database.CollectionDatabaseChange
import collection.database.CollectionSyncDao
import com.garmin.explore.library.database.dao.ApplicationDaoImpl
import com.garmin.explore.library.database.dao.CollectionDaoImpl
import com.garmin.explore.library.database.dao.CollectionListDaoImpl
import com.garmin.explore.library.database.dao.CollectionRulesDaoImpl
import com.garmin.explore.library.database.dao.CollectionTransactionDaoImpl
import com.garmin.explore.library.database.dao.CollectionUpdateDaoImpl
import com.garmin.explore.library.database.dao.DeleteDaoImpl
import com.garmin.explore.library.database.dao.DeviceDaoImpl
import com.garmin.explore.library.database.dao.HuntCollectionDaoImpl
import com.garmin.explore.library.database.dao.LineUpdateDaoImpl
import com.garmin.explore.library.database.dao.MapCollectionHideDaoImpl
import com.garmin.explore.library.database.dao.WaypointUpdateDaoImpl
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class CollectionDatabase(
    private val roomDb: RoomCollectionDatabase,
    collectionRoomDao: CollectionDaoImpl.CollectionRoomDao,
    collectionTransactionRoomDao: CollectionTransactionDaoImpl.TransactionRoomDao,
    deleteRoomDao: DeleteDaoImpl.DeleteRoomDao,
    lineRoomDao: RoomLineRepository.Dao,
    waypointUpdateRoomDao: WaypointUpdateDaoImpl.WaypointUpdateRoomDao,
    lineUpdateRoomDao: LineUpdateDaoImpl.LineUpdateRoomDao,
    collectionUpdateRoomDao: CollectionUpdateDaoImpl.CollectionUpdateRoomDao,
    transactionIdUpdateRoomDao: RoomTransactionCounter.Dao,
    collectionListDaoRoomDao: CollectionListDaoImpl.CollectionListRoomDao,
    collectionRulesRoomDao: CollectionRulesDaoImpl.CollectionRulesRoomDao,
    mapCollectionHideRoomDao: MapCollectionHideDaoImpl.CollectionHideRoomDao,
    recentRenbeDexRoomDao: RoomRawSymbolRepository.Dao,
    contentProviderRoomDao: RoomCursorQuery.Dao,
    deviceRoomDao: DeviceDaoImpl.DeviceRoomDao,
    applicationRoomDao: ApplicationDaoImpl.ApplicationRoomDao,
    userDataCoordinateSystemRoomDao: CoordinateSystemRepository.CoordinateSystemDao,
    syncEventRoomDao: RoomSyncQueue.Dao,
    huntCollectionRoomDao: HuntCollectionDaoImpl.HuntCollectionRoomDao
) : TransactionRunner, CollectionChangeSource {

    /**
     * The relay is the only publisher of change events. It must be created before changeNotifier,
     * because property initializers run in declaration order.
     */
    private val changeRelay: Relay<CollectionDatabaseChange> =
        PublishRelay.create<CollectionDatabaseChange>()
    /**
     * One notifier is shared by every DAO that reports changes, so events from different DAOs
     * within one transaction are merged into a single batch.
     */
    private val changeNotifier: CollectionSyncDao =
        CollectionDatabaseChangeRelayWrapper(changeRelay, roomDb)
    /**
     * Typed as Observable so that subscribers can read the stream but cannot push events into it.
     */
    private val changeStream: Observable<CollectionDatabaseChange> = changeRelay
    val collectionTransactionDao: TransactionValueStore =
        CollectionTransactionDaoImpl(collectionTransactionRoomDao)
    val collectionDao: LibraryDao = CollectionDaoImpl(collectionRoomDao, changeNotifier)
    val deviceDao: DeviceDao = DeviceDaoImpl(deviceRoomDao)
    /**
     * This DAO and several below receive this database and DAOs built above them. Properties
     * initialize top to bottom, so moving a property above one it uses would hand the later one to
     * its constructor as null.
     */
    val collectionListDao: CollectionDao =
        CollectionListDaoImpl(
            collectionListDaoRoomDao,
            collectionTransactionDao,
            collectionDao,
            this,
            deviceDao
        )
    val collectionRulesDao: CollectionRuleStore =
        CollectionRulesDaoImpl(collectionRulesRoomDao)
    val lineDao: LineDao = RoomLineRepository(lineRoomDao)
    val waypointUpdateDao: WaypointUpdater =
        WaypointUpdateDaoImpl(
            waypointUpdateRoomDao,
            collectionTransactionDao,
            this,
            changeNotifier
        )
    val lineUpdateDao: CollectionEditor =
        LineUpdateDaoImpl(
            lineUpdateRoomDao,
            collectionTransactionDao,
            this,
            changeNotifier
        )
    val collectionUpdateDao: CollectionRepository =
        CollectionUpdateDaoImpl(
            collectionUpdateRoomDao,
            collectionTransactionDao,
            this,
            changeNotifier
        )
    val transactionIdUpdateDao: MarkUpdatedDao =
        RoomTransactionCounter(transactionIdUpdateRoomDao)
    val mapCollectionHideDao: MapCollectionVisibilityStore =
        MapCollectionHideDaoImpl(this, collectionDao, mapCollectionHideRoomDao)
    val deleteDao: DeleteDao =
        DeleteDaoImpl(deleteRoomDao, this, collectionDao, collectionListDao, changeNotifier)
    val recentRenbeDexDao: RecentRenbeDexDao =
        RoomRawSymbolRepository(recentRenbeDexRoomDao)
    val contentProviderDao: CursorQuery = RoomCursorQuery(contentProviderRoomDao)
    val applicationDao: CollectionIdSource =
        ApplicationDaoImpl(applicationRoomDao)
    val userDataCoordinateSystemDao: CoordinateSystemChecker = CoordinateSystemRepository(
        userDataCoordinateSystemRoomDao
    )
    val syncEventDao: SyncEventDao = RoomSyncQueue(syncEventRoomDao)
    val huntCollectionDao: HuntRepository =
        HuntCollectionDaoImpl(huntCollectionRoomDao, collectionTransactionDao, collectionDao)

    // Change notifications collected during the transaction are flushed once it ends.
    override fun <T> runInTransaction(body: Function0<T>): T {
        // The order is begin, run body, mark successful, then end. If body throws,
        // setTransactionSuccessful is skipped, and endTransaction rolls the work back.
        roomDb.beginTransaction()
        try {
            return body.invoke().also {
                roomDb.setTransactionSuccessful()
            }
        } catch (e: RuntimeException) {
            // Runtime exceptions propagate unchanged. Any other Exception, which Java-declared
            // code can throw into Kotlin unchecked, is wrapped so callers only see unchecked
            // types. Errors are not caught, but the finally block still runs.
            throw e
        } catch (e: Exception) {
            throw RuntimeException("Exception in transaction", e)
        } finally {
            // clear flushes whatever changes were merged. This also happens after a failed body,
            // and when this call is nested inside an outer transaction that is still open.
            roomDb.endTransaction()
            changeNotifier.clear()
        }
    }

    override suspend fun <T> runInTransactionSuspend(body: suspend () -> T): T {
        // Room's withTransaction begins, commits or rolls back on its own. Here the finally runs
        // inside its block, so batched changes are emitted before the transaction ends, unlike the
        // blocking version.
        return roomDb.withTransaction {
            try {
                body()
            } catch (e: RuntimeException) {
                throw e
            } catch (e: Exception) {
                throw RuntimeException("Exception in transaction", e)
            } finally {
                changeNotifier.clear()
            }
        }
    }

    override fun observeChanges(): Observable<CollectionDatabaseChange> = changeStream

    fun clearAllTables() {
        // This goes straight to Room and emits nothing through changeNotifier, so observeChanges
        // subscribers get no event for the cleared rows.
        roomDb.clearAllTables()
    }

    /**
     * Delegates to Room's tracker, which reports table-level invalidations separately from the
     * UUID-level changes on observeChanges.
     */
    val invalidationTracker: InvalidationTracker
        get() = roomDb.invalidationTracker
}
