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

/**
 * Marks map snapshots dirty for every collection touched by a line, point or collection change.
 */
internal class CollectionsChangesObserver(
    private val hasCollectionDatabaseChangeObservable: CollectionChangeSource,
    private val mapSnapshotCollectionDao: MapSnapshotCollectionDao,
    private val collectionDao: LibraryDao
) : DefaultLifecycleObserver, CoroutineScope {

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Each resume launches a collector on Dispatchers.Default under job.
        launch {
            hasCollectionDatabaseChangeObservable.observeChanges().asFlow().collect {
                // Changed line UUIDs, deleted ones included, are looked up to find their
                // collection ids. The set collapses lines that share a collection.
                val collectionIdsForChangedLines =
                    (it.lines.created + it.lines.updated + it.lines.deleted).flatMap { lineUuid ->
                        collectionDao.fetchObjectsByUuid(lineUuid)
                    }.map { line -> line.collectionId }.toSet()

                // Points resolve the same way without deduplication, so one collection id can
                // appear several times.
                val collectionIdsForChangedPoints =
                    (it.points.created + it.points.updated + it.points.deleted).flatMap { lineUuid ->
                        collectionDao.fetchObjectsByUuid(lineUuid)
                    }.map { point -> point.collectionId }

                val changedCollections =
                    it.collections.created + it.collections.updated + it.collections.deleted

                // A collection is flagged when only its lines or points changed, not just when it
                // changed itself.
                val allChangedCollections =
                    collectionIdsForChangedLines + collectionIdsForChangedPoints + changedCollections

                allChangedCollections.forEach { collectionId ->
                    mapSnapshotCollectionDao.setSnapshotDirty(collectionId, true)
                }
            }
        }
    }
}
