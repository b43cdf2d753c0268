/*
 * Keeps each unit's active collection and its per-collection list entries (enabled or removed)
 * consistent, on top of a Room DAO, a transaction runner and a store that holds the current
 * transaction id. Writers such as setActiveCollection, updateCollectionListEntity and
 * clearUnitCollections run inside db transactions, read the current transaction id and stamp the
 * rows they write with a PartHistory of edit date, that id and a derived flag.
 * updateCollectionListEntity, verifyActiveCollection and replaceActiveCollection go through
 * upsertActiveCollection. It keeps a requested active collection only when the unit has a list
 * entry for it; otherwise it falls back to the changed entry or the library collection.
 * setActiveCollection instead adjusts list entries and then writes the active row directly. Reads
 * come back as plain lists, Rx Flowable or Single streams, or suspend results.
 */
package com.garmin.explore.library.database.dao

import android.database.sqlite.SQLiteConstraintException
import com.garmin.sync.TransactionKey
import device.unit.UnitId
import app.library.entity.ActiveCollectionEntity
import app.library.entity.CollectionDao
import app.library.entity.CollectionEntity
import app.library.entity.CollectionListEntity
import app.library.entity.CollectionUuids
import app.library.entity.DeviceDao
import app.library.entity.LibraryDao
import app.library.entity.PartHistory
import app.library.entity.TransactionRunner
import app.library.entity.TransactionValueStore
import app.library.entity.UnitIdDate
import app.library.entity.completableInTransaction
import app.library.entity.singleInTransaction
import optional.MaybeValue
import optional.asMaybe
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.Completable
import transaction.TransactionIdRange
import java.util.Date
import java.util.UUID

/**
 * Data access for the collection lists and active collections of units.
 */
class CollectionListDaoImpl(
    private val roomDao: CollectionListRoomDao,
    private val transactionDao: TransactionValueStore,
    private val collectionDao: LibraryDao,
    private val db: TransactionRunner,
    private val deviceDao: DeviceDao
) : CollectionDao {

    /**
     * Picks the active collection from the requested collection and the currently changing
     * collection list entry (if any), stores it when it differs from the current active collection
     * and returns the resulting active collection.
     */
    private fun upsertActiveCollection(
        unitId: UnitId,
        currentActiveCollection: ActiveCollectionEntity?,
        newActiveCollection: UUID?,
        transactionId: Long,
        editDate: Date,
        derived: Boolean,
        updatedCollectionListEntity: CollectionListEntity? = null
    ): ActiveCollectionEntity? {
        val collectionLists =
            roomDao.getCollectionListsByUnit(unitId).sortedWith(ReverseTimeComparator())
        // Chooses in three steps. First, the requested collection if the unit has any list entry
        // for it, removed or not; a null request maps to the library. Second, the library when no
        // changed entry is given or that entry is removed. Otherwise, the changed entry's
        // collection. Example: request A with entries for A and B gives A; request C with an
        // enabled changed entry B gives B; with B removed it gives the library.
        val newCollection =
            if (collectionLists.any { it.collection == newActiveCollection }) {
                newActiveCollection ?: CollectionUuids.libraryCollectionUuid
            } else if (updatedCollectionListEntity == null || updatedCollectionListEntity.isRemoved) {
                CollectionUuids.libraryCollectionUuid
            } else {
                updatedCollectionListEntity.collection
            }
        var newActive = currentActiveCollection
        // A row is written only when the chosen collection differs from the current one. An
        // unchanged choice returns the current entity with its old PartHistory and inserts
        // nothing. With no current row, any non-null choice is written.
        if (newCollection != currentActiveCollection?.collection) {
            // PartHistory keeps the transaction id as Int, so the Long is narrowed with toInt()
            // here and in the other writers.
            val partHistory = PartHistory(editDate, transactionId.toInt(), derived)
            newActive =
                ActiveCollectionEntity(unitId, newCollection, partHistory)
            try {
                roomDao.insertActiveCollections(listOf(newActive))
            } catch (e: SQLiteConstraintException) {
                // Resolve the constraint with a placeholder collection entry, then retry
                val tempCollectionEntity = CollectionEntity(
                    newActive.collection ?: UUID.randomUUID(),
                    "",
                    newActive.partHistory
                )
                // Inserts a placeholder collection entry with the active collection's uuid and
                // retries once. The retry is not caught, so a second constraint failure propagates
                // to the caller.
                collectionDao.insertCollections(listOf(tempCollectionEntity))
                roomDao.insertActiveCollections(listOf(newActive))
            }
        }
        // Returns the stored entity or, when nothing changed, the passed-in current one, which may
        // be null.
        return newActive
    }

    /**
     * Writes a non-removed list entry for the unit and collection, stamped with the given edit
     * date, transaction id and derived flag; setActiveCollection uses it so the collection it
     * activates has an enabled entry.
     */
    private fun upsertCollectionEntity(
        unitId: UnitId,
        collectionId: UUID,
        editDate: Date,
        transactionId: Long,
        derived: Boolean
    ) {
        val part =
            PartHistory(editDate, transactionId.toInt(), derived)
        val collectionListEntity = CollectionListEntity(collectionId, unitId, false, part)
        roomDao.saveCollectionListEntity(collectionListEntity)
    }

    /**
     * Passes the range bounds straight to a Room query; this method and the snapshot variant below
     * differ only in which query runs.
     */
    override fun getTransactionHistory(transactionIdRange: TransactionIdRange): List<UnitIdDate> =
        roomDao.listTransactionsInRange(transactionIdRange.start, transactionIdRange.endInclusive)

    override fun getTransactionHistorySnapshot(transactionIdRange: TransactionIdRange): List<UnitIdDate> =
        roomDao.listTransactionsInRangeInclusive(transactionIdRange.start, transactionIdRange.endInclusive)

    /**
     * Fewer than 50 collections use one query; exactly 50 already takes the chunked path as a
     * single chunk. Example: 120 collections give chunks of 50, 50 and 20, so three queries. Their
     * results are concatenated in chunk order without removing unit ids that appear in more than
     * one chunk.
     */
    override fun getUnitIdsForCollections(collections: List<UUID>): List<UnitId> {
        if (collections.isEmpty()) {
            return listOf()
        } else if (collections.size < 50) {
            // For just a few collections, fetch with one query
            return roomDao.getUnitIdsByCollections(collections)
        } else {
            // For many collections, query in chunks of 50 and merge the results
            return collections.chunked(50)
                .map { chunk -> roomDao.getUnitIdsByCollections(chunk) }
                .flatten()
        }
    }

    /**
     * Suspends on the Room read and returns null when the unit has no active row.
     */
    override suspend fun findUnitCollection(unitId: UnitId): ActiveCollectionEntity? {
        return roomDao.getActiveCollectionSuspend(unitId)
    }

    /** Resets the active collection of the given unit to the library collection. */
    override suspend fun deleteUnit(unitId: UnitId) {
        // The default PartHistory supplies the edit date, transaction id and derived flag that
        // replaceActiveCollection passes on. Since the library is both the request and the
        // fallback, the unit ends on the library collection, and nothing is written when it is
        // already there.
        val activeCollection = ActiveCollectionEntity(unitId, CollectionUuids.libraryCollectionUuid, PartHistory())
        this.replaceActiveCollection(activeCollection)
    }

    /**
     * Re-evaluates the active collection of a unit; a transaction id of -1 uses the current transaction.
     */
    override fun verifyActiveCollection(unitId: UnitId, transactionId: Long): ActiveCollectionEntity {
        // The current value is looked up only for the -1 sentinel; any other id is used as given.
        // Passing the current collection as the request keeps it only while the unit still has a
        // list entry for it; otherwise the library becomes active. With no current row, the
        // library is chosen and inserted, so the result is non-null.
        val txId = if (transactionId == -1L) transactionDao.getValue(TransactionKey.CURRENT) else transactionId
        val currentActiveCollection =
            roomDao.getActiveCollectionsByUnitIds(listOf(unitId)).firstOrNull()
        return upsertActiveCollection(
            unitId,
            currentActiveCollection,
            currentActiveCollection?.collection,
            txId,
            Date(),
            false
        )!!
    }

    /** Gets the active collection observable by a given unitId */
    override fun observeActiveCollection(unitId: UnitId): Flowable<MaybeValue<ActiveCollectionEntity>> {
        // Room emits the matching rows on each change; only the first is kept. An empty list
        // yields null, which asMaybe wraps.
        return roomDao.observeActiveCollection(unitId)
            .map { it.firstOrNull().asMaybe() }
    }

    /** Gets active collections observable by unitId */
    override fun observeCollections(unitIds: List<UnitId>): Flowable<List<ActiveCollectionEntity>> {
        return roomDao.observeActiveCollections(unitIds)
    }

    /**
     * Inserts the rows as given, without the list-entry checks or the placeholder retry of
     * upsertActiveCollection.
     */
    override fun insertUnits(activeCollections: List<ActiveCollectionEntity>) {
        roomDao.insertActiveCollections(activeCollections)
    }

    override fun saveCollectionListEntity(entity: CollectionListEntity) =
        roomDao.saveCollectionListEntity(entity)

    /**
     * Returns a Single that runs the query once inside a database transaction, not a stream of
     * later changes.
     */
    override fun observeCollectionListEntities(unitIds: List<UnitId>): Single<List<CollectionListEntity>> =
        db.singleInTransaction {
            roomDao.getCollectionListsByUnitIds(unitIds)
        }

    /**
     * Running getCollectionsWithUnits in one transaction makes both lists come from the same
     * database state.
     */
    override fun observeCollectionsWithUnits(unitIds: List<UnitId>): Single<Pair<List<CollectionListEntity>, List<ActiveCollectionEntity>>> =
        db.singleInTransaction {
            getCollectionsWithUnits(unitIds)
        }

    /**
     * Returns a pair containing the list of collections and active collections for the given unit ids.
     */
    override fun getCollectionsWithUnits(unitIds: List<UnitId>):
            Pair<List<CollectionListEntity>, List<ActiveCollectionEntity>> {
        // Called directly, the two queries run outside any transaction unless the caller has
        // opened one.
        return Pair(
            roomDao.getCollectionListsByUnitIds(unitIds),
            roomDao.getActiveCollectionsByUnitIds(unitIds)
        )
    }

    override suspend fun getCollectionNamesForUnit(unitId: UnitId): List<Pair<CollectionListEntity, String?>> {
        // Pair each collection list entry of the unit with its collection name; collections
        // without an entry for the unit are added as removed entries
        return db.runInTransactionSuspend {
            val unitCollections = collectionDao.fetchUnitObjects(unitId).orEmpty().filterNotNull()
            val allCollections = collectionDao.fetchAllCollectionRecords().orEmpty().filterNotNull()
            val namesByCollectionId = allCollections
                .map { it.uuid to it.name }
                .toMap()
            // Builds a removed entry for each collection the unit has no entry for, carrying that
            // collection's own metadataPart.
            val newUnitCollections = allCollections
                .filter { !unitCollections.map { collList -> collList.collection }.contains(it.uuid) }
                .map { CollectionListEntity(it.uuid, unitId, true, it.metadataPart) }
            // distinctBy keeps the first entry per collection, so the unit's stored entries win
            // over generated ones. Names come from the map and are null for a collection uuid
            // absent from the collection records. Example: a unit entry for A with records A and B
            // gives (A entry, A's name) and (removed B entry, B's name).
            return@runInTransactionSuspend (unitCollections + newUnitCollections).distinctBy {
                it.collection
            }.map {
                it to namesByCollectionId[it.collection]
            }
        }
    }

    /**
     * Synchronous read, used by clearUnitCollections inside its transaction; returns null when the
     * unit has no active row.
     */
    override fun getActiveCollectionNow(unitId: UnitId): ActiveCollectionEntity? {
        return roomDao.getActiveCollectionsByUnitIds(listOf(unitId)).firstOrNull()
    }

    /**
     * Brings the unit's collection list entries in line with its active collection and sync state.
     */
    override fun clearUnitCollections(unitId: UnitId) {
        // Handles three exclusive cases, each ending the block: an active sync on the unit, a
        // non-library active collection, or an active library. No active row counts as
        // non-library, since null differs from the library uuid.
        db.runInTransaction {
            // Fetch unit collections
            val activeCollectionId = getActiveCollectionNow(unitId)?.collection
            val txId = transactionDao.getValue(TransactionKey.CURRENT)
            val appUnitObjects = collectionDao.getUnitObjects(unitId).orEmpty().filterNotNull()
            val hasLibraryActiveSelection =
                activeCollectionId == CollectionUuids.libraryCollectionUuid
            if (deviceDao.hasActiveSync(unitId)) {
                // Only re-enable the library collection entry
                val defaultCollection = appUnitObjects
                    .firstOrNull { it.collection == CollectionUuids.libraryCollectionUuid }
                // The library entry is rewritten as enabled with a fresh PartHistory even if it
                // was already enabled. When the unit has no library entry, nothing is written.
                defaultCollection?.apply {
                    val editDate = Date()
                    roomDao.saveCollectionListEntity(
                        copy(
                            isRemoved = false,
                            metadataPart = PartHistory(editDate, txId.toInt(), false)
                        )
                    )
                }
                return@runInTransaction
            }
            if (!hasLibraryActiveSelection) {
                // Another collection is active: disable the enabled library collection entry
                val libraryCollection = appUnitObjects
                    .firstOrNull { it.collection == CollectionUuids.libraryCollectionUuid && !it.isRemoved }
                // Only an enabled library entry is touched, so repeating the call writes nothing.
                libraryCollection?.apply {
                    val editDate = Date()
                    roomDao.saveCollectionListEntity(
                        copy(
                            isRemoved = true,
                            metadataPart = PartHistory(editDate, txId.toInt(), false)
                        )
                    )
                }
                return@runInTransaction
            }
            // The library is active: enable every disabled entry
            val defaultCollection = appUnitObjects
                .filter { it.isRemoved }
                .map {
                    val editDate = Date()
                    it.copy(
                        isRemoved = false,
                        metadataPart = PartHistory(editDate, txId.toInt(), false)
                    )
                }
            roomDao.saveCollectionListEntities(defaultCollection)
        }
    }

    override fun updateCollectionListEntity(
        unitId: UnitId,
        collection: UUID,
        isRemoved: Boolean,
        editDate: Date,
        derived: Boolean
    ): Completable = db.completableInTransaction {
        // The entry is saved before the active collection is recomputed, so
        // getCollectionListsByUnit inside upsertActiveCollection already sees it.
        val txId = transactionDao.getValue(TransactionKey.CURRENT)
        val partHistory = PartHistory(editDate, txId.toInt(), derived)
        val collectionListEntity = CollectionListEntity(collection, unitId, isRemoved, partHistory)
        roomDao.saveCollectionListEntity(collectionListEntity)
        val currentActiveCollection =
            roomDao.getActiveCollectionsByUnitIds(listOf(unitId)).firstOrNull()
        // The current collection is passed as the request, so it stays active while the unit has
        // any entry for it. Otherwise the changed entry becomes active if it is enabled, and the
        // library if it is removed. Example: with no active row, the null request matches no
        // entry, so a new enabled entry for B makes B active.
        upsertActiveCollection(
            unitId,
            currentActiveCollection,
            currentActiveCollection?.collection,
            txId,
            editDate,
            derived,
            collectionListEntity
        )
    }

    override fun saveCollectionListEntities(entities: List<CollectionListEntity>) {
        roomDao.saveCollectionListEntities(entities)
    }

    /**
     * Sets the active collection for a unit.
     * Switching from the library to another collection disables all other collections,
     * switching to the library enables all collections, otherwise the previous active
     * collection is disabled if requested.
     */
    override fun setActiveCollection(
        unitId: UnitId,
        collection: UUID,
        editDate: Date,
        derived: Boolean,
        disablePreviousCollection: Boolean
    ): Completable = db.completableInTransaction {
        // The previous active row and all collection records are read before any write, so the
        // branches below compare against the state at entry.
        val txId = transactionDao.getValue(TransactionKey.CURRENT)
        val previousActiveCollectionEntity =
            roomDao.getActiveCollectionsByUnitIds(listOf(unitId)).firstOrNull()
        val allCollections = roomDao.getAllCollectionEntries()

        // The chosen collection gets an enabled entry first. The first two branches leave it
        // enabled, and the last one only targets a different previous collection.
        upsertCollectionEntity(unitId, collection, editDate, txId, derived)

        // When leaving the library, every other collection record gets a removed entry for this
        // unit, including collections the unit never had an entry for.
        if (previousActiveCollectionEntity?.collection == CollectionUuids.libraryCollectionUuid &&
            collection != CollectionUuids.libraryCollectionUuid
        ) {
            // Disable every collection except the selected one
            roomDao.saveCollectionListEntities(
                allCollections.filter { it.uuid != collection }
                    .map {
                        CollectionListEntity(
                            it.uuid,
                            unitId,
                            true,
                            PartHistory(editDate, txId.toInt(), derived)
                        )
                    }
            )
        } else if (previousActiveCollectionEntity?.collection != CollectionUuids.libraryCollectionUuid &&
            collection == CollectionUuids.libraryCollectionUuid
        ) {
            // Enable every collection
            roomDao.saveCollectionListEntities(
                allCollections.map {
                    CollectionListEntity(
                        it.uuid,
                        unitId,
                        false,
                        PartHistory(editDate, txId.toInt(), derived)
                    )
                }
            )
        } else if (disablePreviousCollection && collection != previousActiveCollectionEntity?.collection &&
            previousActiveCollectionEntity != null
        ) {
            // Disable the previous active collection
            previousActiveCollectionEntity.collection?.let {
                roomDao.saveCollectionListEntity(
                    CollectionListEntity(
                        it, unitId, true, PartHistory(editDate, txId.toInt())
                    )
                )
            }
        }

        // The active row is inserted directly, not through upsertActiveCollection, so there is no
        // list-entry check and no placeholder retry here.
        val newActiveCollection =
            ActiveCollectionEntity(
                unitId, collection, PartHistory(editDate, txId.toInt(), derived)
            )
        roomDao.insertActiveCollections(listOf(newActiveCollection))
    }

    override fun replaceActiveCollection(activeCollection: ActiveCollectionEntity): ActiveCollectionEntity {
        val unitId = activeCollection.unitId
        val currentActiveCollection =
            roomDao.getActiveCollectionsByUnitIds(listOf(unitId)).firstOrNull()
        // The given entity's PartHistory supplies the transaction id, edit date and derived flag.
        // Its collection is only a request and may be replaced by the library fallback; the
        // current row is returned when the choice matches it.
        return upsertActiveCollection(
            unitId,
            currentActiveCollection,
            activeCollection.collection,
            activeCollection.partHistory.transactionId.toLong(),
            activeCollection.partHistory.editDate,
            activeCollection.partHistory.derived
        )!!
    }

    /**
     * Room DAO interface for all the database access.
     */
    interface CollectionListRoomDao {

        fun saveCollectionListEntity(collectionListEntity: CollectionListEntity)

        fun getCollectionListsByUnit(unitId: UnitId): List<CollectionListEntity>

        fun getCollectionListsByUnitIds(unitIds: List<UnitId>): List<CollectionListEntity>

        fun insertActiveCollections(activeCollections: List<ActiveCollectionEntity>)

        fun getAllCollectionEntries(): List<CollectionEntity>

        fun observeActiveCollections(unitIds: List<UnitId>): Flowable<List<ActiveCollectionEntity>>

        fun observeActiveCollection(unitId: UnitId): Flowable<List<ActiveCollectionEntity>>

        suspend fun getActiveCollectionSuspend(unitId: UnitId): ActiveCollectionEntity?

        fun getActiveCollectionsByUnitIds(unitIds: List<UnitId>): List<ActiveCollectionEntity>

        fun getUnitIdsByCollections(collections: List<UUID>): List<UnitId>

        fun listTransactionsInRange(start: Long, endInclusive: Long): List<UnitIdDate>

        fun listTransactionsInRangeInclusive(start: Long, endInclusive: Long): List<UnitIdDate>

        fun saveCollectionListEntities(entities: List<CollectionListEntity>)
    }

    /** Orders collection list entries by edit date, newest first. */
    internal class ReverseTimeComparator : Comparator<CollectionListEntity> {
        /**
         * compareValues(o2, o1) reverses the natural order. Example: o1 edited at 1000 ms and o2
         * at 2000 ms gives a positive result, so o2, the newer entry, sorts first; equal times
         * give 0.
         */
        override fun compare(o1: CollectionListEntity, o2: CollectionListEntity): Int {
            return compareValues(
                o2.metadataPart.editDate.time, o1.metadataPart.editDate.time
            )
        }
    }
}
