/*
 * Holds sync writes for one unit until they may reach the database. Pending collection lists block
 * the active-collection write: flushPendingWrites replaces the active collection, or asks the DAO
 * to verify it, only after removeCollectionList has saved every pending list. Tags pass through
 * two TagBuffers. The collection UUID set comes from a DAO stream, and observeCollections must
 * start that stream before getCollectionUuids or writeWaypoints reads it.
 */
package app.library.sync

import app.library.entity.ActiveCollectionEntity
import app.library.entity.CollectionDao
import app.library.entity.CollectionEntity
import app.library.entity.CollectionListEntity
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.library.entity.TagEntity
import app.library.entity.WaypointEntity
import device.unit.UnitId
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job

class CollectionSync(
    private val unitId: UnitId,
    private val collectionDao: LibraryDao,
    private val collectinoListDao: CollectionDao
) {
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val observing = AtomicBoolean(false)
    private val pendingCollectionLists = ArrayList<CollectionListEntity>()
    private val pendingWaypoints = TagBuffer<WaypointEntity>()
    private val pendingTags = TagBuffer<LineEntity>()
    /**
     * Latest deduplicated UUID set; it holds no value until the DAO first emits.
     */
    private val collectionUuids = io.reactivex.subjects.BehaviorSubject.create<Set<UUID>>()
    private var activeCollection: ActiveCollectionEntity? = null

    /**
     * Status reporting of the device's collection reads that is still pending, if any.
     */
    var collectionReadStatusJob: Job? = null

    fun cancelCollectionReadStatusJob() {
        collectionReadStatusJob?.cancel()
        collectionReadStatusJob = null
    }

    fun release() {
        disposables.clear()
        collectionUuids.onComplete()
        // Unsaved entries are only logged here; nothing is written during release.
        pendingCollectionLists.forEach {
            timber.log.Timber.e("Pending CollectionList not written: collection: %s", it.collection)
        }
        activeCollection?.let {
            timber.log.Timber.e("Pending Active Collection not written: collection: %s", it.collection)
        }
        pendingWaypoints.logPendingTags()
        pendingTags.logPendingTags()
    }

    fun getCollectionUuids(): Set<UUID> {
        check(observing.get()) { "Attempted to get Collection UUIDs before observing them" }
        // getValue is null until the DAO stream has emitted, so this throws if called after
        // observeCollections but before the first emission.
        return collectionUuids.getValue()!!
    }

    fun addWaypointTag(tag: TagEntity) {
        pendingWaypoints.addTag(tag)
    }

    fun addWaypointTags(tags: List<TagEntity>) {
        pendingWaypoints.writeTags(collectionDao, tags)
    }

    fun addTags(tags: List<TagEntity>) {
        pendingTags.writeTags(collectionDao, tags)
    }

    fun addCollectionList(entity: CollectionListEntity) {
        pendingCollectionLists.add(entity)
    }

    /**
     * Saves the pending list for this collection, drops it, then flushes; a collection with no
     * pending list returns without flushing.
     */
    fun removeCollectionList(entity: CollectionEntity) {
        val collectionListEntity =
            pendingCollectionLists.find { it.collection == entity.uuid }
                ?: return
        collectinoListDao.saveCollectionListEntity(collectionListEntity)
        pendingCollectionLists.remove(collectionListEntity)
        flushPendingWrites()
    }

    fun writeWaypoints(wptList: List<WaypointEntity>) {
        // Nothing to reconcile when no waypoint tags are buffered or no waypoints arrived, and
        // this early return also skips the observing check.
        if (pendingWaypoints.isEmpty() || wptList.isEmpty()) {
            return
        }
        val collectionUuids = getCollectionUuids()
        pendingWaypoints.writeRemovedCollectionTags(collectionDao, collectionUuids, wptList)
    }

    fun setActiveCollection(entity: ActiveCollectionEntity) {
        activeCollection = entity
        flushPendingWrites()
    }

    fun observeCollections() {
        // compareAndSet lets only the first call subscribe, so repeated calls never add a second
        // stream.
        if (!observing.compareAndSet(false, true)) {
            return
        }
        // A null list and null elements are dropped, and duplicates collapse into a set; for
        // example, [a, null, a] becomes {a}.
        collectionDao.observeCollectionUuids()!!
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map { HashSet(it.orEmpty().filterNotNull()).toSet() }
            .subscribe({ collectionUuids.onNext(it) }, { timber.log.Timber.e(it) })
            .let { disposables.add(it) }
    }

    private fun flushPendingWrites() {
        // Example: with two pending lists, setActiveCollection only stores the entity, and it is
        // written after the second removeCollectionList empties the list.
        if (pendingCollectionLists.isEmpty()) {
            activeCollection?.let {
                collectinoListDao.replaceActiveCollection(it)
                activeCollection = null
            } ?: collectinoListDao.verifyActiveCollection(unitId)
        }
    }
}
