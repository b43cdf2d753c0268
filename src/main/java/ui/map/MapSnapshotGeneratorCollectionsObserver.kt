/*
 * Keeps stored map snapshots for viewed items in step with a snapshot database. Callers add item
 * uuids with a snapshot type to a state map, and two flows compare that map with every database
 * emission: one asks for a new snapshot where a uuid has no row, the other asks for an update
 * where the row is dirty. onViewCreated merges both flows, initialises the map engine and runs
 * each request in turn on one dedicated thread, which renders through the generator and writes the
 * result back to the database. onViewCreated must run before the other public calls, since it
 * creates the thread they switch to, and dispose cancels the work and closes that thread.
 */
package ui.map

import android.content.Context
import app.map2.SnapshotRequest
import app.mapsnapshot.MapSnapshotCollectionEntity
import app.mapsnapshot.isDirty
import app.settings3.SnapshotCleaner
import com.synenex.map_snapshots_database.CoordinateSystem
import com.synenex.map_snapshots_database.MapSnapshotCollectionDao
import com.synenex.map_snapshots_database.SnapshotType
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import geomath.GeoCoordinateSystem
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import ui.collection.collectionitems.CollectionItemProvider

class MapSnapshotGeneratorCollectionsObserver(
    private val mapSnapshotGenerator: MapSnapshotGenerator,
    private val mapSnapshotCollectionDao: MapSnapshotCollectionDao,
    private val collectionItemProvider: CollectionItemProvider,
    private val context: Context
) : CoroutineScope {

    companion object {}

    /**
     * Created in onViewCreated and closed in dispose, so reading it before onViewCreated throws
     * because the property is still uninitialised.
     */
    private lateinit var dispatcher: ExecutorCoroutineDispatcher
    /**
     * Cancelling this job in dispose stops the collection launched in onViewCreated; as a
     * supervisor, one failing child does not cancel the others.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Uuids the caller wants snapshots for, each with its type; every new value restarts both
     * request flows.
     */
    private val viewedItemsState = MutableStateFlow<Map<UUID, SnapshotType>>(emptyMap())
    /**
     * Marks uuids already taken up by processMapSnapshotRequest so a repeat request is skipped;
     * the request flows remove a uuid's mark whenever they emit a request for it.
     */
    private val pendingRequests = ConcurrentHashMap<UUID, SnapshotType>()



    /**
     * Each source starts with an empty list, and distinctUntilChanged drops a list equal to the
     * one just emitted, so repeated empty lists reach the collector once.
     */
    private fun buildOperationsFlow(): Flow<List<SnapshotRequest>> = (
        merge(
            getNewMapSnapshotsOperations(),
            getUpdateSnapshotsOperations(),
        )
    ).distinctUntilChanged()

    /**
     * Maps each row's uuid to its isDirty value; if two rows share a uuid, associate keeps the
     * last.
     */
    private fun getMapSnapshotsFromDbFlow(): Flow<Map<UUID, Boolean>> = mapSnapshotCollectionDao.observeAll().map { entities ->
        entities.associate { it.uuid to it.isDirty }
    }

    /**
     * transformLatest cancels the database observation for the previous viewed map and starts a
     * new one. Example: viewed {A: COLLECTION, B: t} with rows for B only emits
     * [GenerateNewSnapshot(A, COLLECTION)].
     */
    fun getNewMapSnapshotsOperations(): Flow<List<SnapshotRequest>> {
        return viewedItemsState
            .transformLatest { viewedItems ->
                // Get the set of UUIDs from the database
                val dbUuids = (
                    mapSnapshotCollectionDao.observeAll().map { items ->
                        items.map { it.uuid }.toSet()
                    }
                ).distinctUntilChanged()
                // Emit new snapshot operations based on the difference between viewedItems and db items
                emitAll(
                    dbUuids.map { onDbList ->
                        viewedItems.mapNotNull { (uuid, type) ->
                            if (!onDbList.contains(uuid)) {
                                // Clearing the mark lets processMapSnapshotRequest act on this
                                // uuid again.
                                pendingRequests.remove(uuid)
                                SnapshotRequest.GenerateNewSnapshot(uuid, type)
                            } else {
                                null
                            }
                        }
                    }
                )
            }
            .onStart { emit(emptyList()) }
    }

    /**
     * Example: viewed {A, B} with rows A dirty and B clean emits [UpdateSnapshot(A, type)]; a uuid
     * with no row is skipped, since the lookup yields null.
     */
    fun getUpdateSnapshotsOperations(): Flow<List<SnapshotRequest>> {
        return viewedItemsState
            .transformLatest { viewedItems ->
                // Observe the database snapshots flow
                emitAll(
                    getMapSnapshotsFromDbFlow().map { dbSnapshotsMap ->
                        viewedItems.mapNotNull { (uuid, type) ->
                            if (dbSnapshotsMap[uuid] == true) {
                                pendingRequests.remove(uuid)
                                SnapshotRequest.UpdateSnapshot(uuid, type)
                            } else {
                                null
                            }
                        }
                    }
                )
            }
            .onStart { emit(emptyList()) }
    }

    fun dispose() {
        job.cancel()
        dispatcher.close()
        pendingRequests.clear()
    }
    fun onViewCreated() {
        dispatcher = newSingleThreadContext("MAP_SNAPSHOT_THREAD")
        // Launched on Main through coroutineContext, then moved to the single thread, so requests
        // are processed one at a time in emission order.
        launch {
            withContext(dispatcher) {
                (
                    buildOperationsFlow()
                        .onStart {
                            mapSnapshotGenerator.initializeMapEngine()
                        }
                        .catch {
                            mapSnapshotGenerator.release()
                        }
                        .onStart {
                            // start with an empty list of operations
                            emit(emptyList())
                        }
                ).distinctUntilChanged()
                    .collect { operations ->
                        // process the operations one after the other
                        operations.forEach {
                            processMapSnapshotRequest(it)
                        }
                    }
            }
        }
    }

    private suspend fun processMapSnapshotRequest(operation: SnapshotRequest) {
        val uuid = (operation as? SnapshotRequest.GenerateNewSnapshot)?.uuid
            ?: (operation as? SnapshotRequest.UpdateSnapshot)?.uuid
            ?: run { /* Error: operation does not specify a valid uuid */
                return }
        val snapshotType = (operation as? SnapshotRequest.GenerateNewSnapshot)?.type
            ?: (operation as? SnapshotRequest.UpdateSnapshot)?.type
            ?: run { /* Error: operation does not specify a valid type */
                return }

        // The mark is not removed when processing ends or returns early; only a later request
        // emission for the uuid, or dispose, clears it.
        if (pendingRequests.containsKey(uuid)) {
            return
        }
        pendingRequests[uuid] = snapshotType

        "Map Snapshot Generation - Processing operation:  $operation"
        // The bounding rectangle of the collection's items is read on the IO dispatcher; it may be
        // null.
        val collectionGeoRect = withContext(Dispatchers.IO) {
            collectionItemProvider.getCollectionItemsMbrSuspend(uuid)
        }

        // a collection without a bounding rect loses its stored snapshot
        if (snapshotType == SnapshotType.COLLECTION
            && operation is SnapshotRequest.UpdateSnapshot && collectionGeoRect == null) {
            // The row and the stored snapshot are deleted, yet generation below still runs with a
            // null rectangle.
            withContext(Dispatchers.IO) {
                mapSnapshotCollectionDao.deleteByUuid(uuid)
                SnapshotCleaner.deleteSnapshot(context, uuid)
            }
        }

        // A null result leaves the database unchanged.
        val result = mapSnapshotGenerator.saveCollectionSnapshot(uuid, snapshotType, collectionGeoRect) ?: return

        withContext(Dispatchers.IO) {
            // Without a rectangle, every corner is stored as 0.0 and the coordinate system as
            // WGS84.
            val topLeftLatitude = collectionGeoRect?.topLeft?.latitudeDegrees ?: 0.0
            val topLeftLongitude = collectionGeoRect?.topLeft?.longitudeDegrees ?: 0.0
            val bottomRightLatitude = collectionGeoRect?.bottomRight?.latitudeDegrees ?: 0.0
            val bottomRightLongitude = collectionGeoRect?.bottomRight?.longitudeDegrees ?: 0.0
            val geoSystem = collectionGeoRect?.coordinateSystem?.toCoordinateSystem() ?: CoordinateSystem.WGS84

            // The row is rewritten with both dirty flags false, together with the new rectangle
            // and the render result.
            mapSnapshotCollectionDao.update(
                MapSnapshotCollectionEntity(
                    uuid = uuid,
                    isSnapshotDirty = false,
                    isGeoRectDirty = false,
                    topLeftLongitude = topLeftLongitude,
                    topLeftLatitude = topLeftLatitude,
                    bottomRightLongitude = bottomRightLongitude,
                    bottomRightLatitude = bottomRightLatitude,
                    coordinateSystem = geoSystem,
                    renderResult = result,
                    snapshotType = snapshotType
                )
            )
        }
    }

    /**
     * Maps each geometry coordinate system to the database value of the same name.
     */
    private fun GeoCoordinateSystem.toCoordinateSystem(): CoordinateSystem = when (this) {
        GeoCoordinateSystem.WGS84 -> CoordinateSystem.WGS84
        GeoCoordinateSystem.GCJ02 -> CoordinateSystem.GCJ02
    }

    suspend fun clearViewedItemsList() {
        withContext(dispatcher) {
            // An empty map makes both request flows emit only empty lists until items are enqueued
            // again.
            viewedItemsState.emit(emptyMap())
        }
    }

    suspend fun enqueueMapSnapshotsRequests(uuids: List<UUID>, snapshotType: SnapshotType) {
        withContext(dispatcher) {
            val currentMap = viewedItemsState.value
            val newMap = uuids.associateWith { snapshotType }
            // Existing entries are kept, and uuids already present take the new type: {A: X} plus
            // [A, B] with type T gives {A: T, B: T}. If the combined map equals the current one,
            // the state flow does not emit.
            viewedItemsState.emit(currentMap + newMap)
        }
    }
}
