/*
 * Marks map snapshots dirty whenever collection data changes, while the lifecycle owner is resumed
 * or paused. On resume it starts one coroutine that turns each change event into a set of
 * collection ids and flags each id's snapshot as dirty. Changed line and point uuids are first
 * resolved through the library store, then merged with the collection ids named directly in the
 * event. The collector runs until the owner is destroyed.
 */
package ui.map

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import collection.database.CollectionChangeSource
import com.synenex.map_snapshots_database.MapSnapshotCollectionDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import app.library.entity.LibraryDao
import kotlin.coroutines.CoroutineContext

internal class CollectionsChangesObserver(
    private val hasCollectionDatabaseChangeObservable: CollectionChangeSource,
    private val mapSnapshotCollectionDao: MapSnapshotCollectionDao,
    private val collectionDao: LibraryDao
) : DefaultLifecycleObserver, CoroutineScope {

    private val job = Job()

    /**
     * Null before the first resume and after destroy, so the next resume launches a fresh
     * collector.
     */
    private var collectorJob: Job? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * Cancels only the collector; the scope's own job is left untouched, so launch still works
     * afterwards.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        collectorJob?.cancel()
        collectorJob = null
        super.onDestroy(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // One collector on Dispatchers.Default under job, kept while paused so no change is missed.
        if (collectorJob?.isActive == true) return
        collectorJob = launch {
            hasCollectionDatabaseChangeObservable.observeChanges().asFlow().collect {
                // Uuids with no stored object give an empty list and add nothing; the ids kept are
                // those of the objects fetched.
                val collectionIdsForChangedLines =
                    (it.lines.added + it.lines.updated + it.lines.removed).flatMap { lineUuid ->
                        collectionDao.fetchObjectsByUuid(lineUuid).orEmpty().filterNotNull()
                    }.map { line -> line.uuid }.toSet()

                val collectionIdsForChangedPoints =
                    (it.points.added + it.points.updated + it.points.removed).flatMap { lineUuid ->
                        collectionDao.fetchObjectsByUuid(lineUuid).orEmpty().filterNotNull()
                    }.map { point -> point.uuid }

                val changedCollections =
                    it.collections.added + it.collections.updated + it.collections.removed

                val allChangedCollections =
                    collectionIdsForChangedLines + collectionIdsForChangedPoints + changedCollections

                // Each id from the three lists is flagged, so an id found in two lists is flagged
                // twice.
                allChangedCollections.forEach { collectionId ->
                    mapSnapshotCollectionDao.setSnapshotDirty(collectionId, true)
                }
            }
        }
    }
}
