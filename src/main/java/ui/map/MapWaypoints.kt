/*
 * Holds the active waypoint filter in a relay seeded from the map view configuration, and turns it
 * into a shared stream of waypoint lists that re-queries the library whenever the filter changes.
 * switchMap drops the previous query as soon as a new filter arrives, so only the latest filter's
 * results are emitted. replay(1).refCount() lets all subscribers share one upstream query, gives
 * late subscribers the last list at once, and disconnects when the last one leaves. The suspend
 * methods apply the same filter-to-query mapping as one-shot reads.
 */
package ui.map

import app.library.entity.LibraryDao
import app.library.entity.WaypointEntity
import app.map2.initialWaypointFilter
import java.util.UUID
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import ui.map.mapsettings.collectionfilters.CollectionFilterRepository

class MapWaypoints(
    private val collectionDao: LibraryDao,
    private val collectionFilterRepository: CollectionFilterRepository,
    mapViewConfiguration: MapViewConfiguration,
) {

    /**
     * Selects which waypoints the map shows; the object variants carry no data, the data classes
     * carry the UUIDs to look up.
     */
    sealed class WaypointFilter {
        object AllWaypoints : WaypointFilter()
        object RepositoryFilter : WaypointFilter()

        data class ShowWaypoint(val uuid: UUID) : WaypointFilter()
        data class ShowCollectionPoints(val collectionUuid: UUID) : WaypointFilter()
        data class ShowCollectionsPoints(val collectionsUuids: List<UUID>) : WaypointFilter()
        object NoWaypoints: WaypointFilter()
    }

    /**
     * createDefault means the relay always holds a value, which is why currentFilter can use !!
     * without failing.
     */
    private val filterRelay = BehaviorRelay.createDefault<WaypointFilter>(mapViewConfiguration.initialWaypointFilter())
    private val waypoints: Observable<List<WaypointEntity>> = filterRelay
        .switchMap { queryWaypoints(it) }
        .replay(1)
        .refCount()

    val currentFilter: WaypointFilter
        get() = filterRelay.value!!

    fun waypoints(): Observable<List<WaypointEntity>> {
        return waypoints
    }

    fun setFilter(value: WaypointFilter) {
        filterRelay.accept(value)
    }

    /**
     * Each branch turns null lists or null entries into an empty list or skips them, so
     * subscribers never receive nulls; ShowWaypoint yields a list of zero or one items.
     */
    fun queryWaypoints(filter: WaypointFilter): Observable<List<WaypointEntity>> {
        return when (filter) {
            WaypointFilter.NoWaypoints -> Observable.just(emptyList())
            WaypointFilter.AllWaypoints -> collectionDao.observeAllCollections().map { it.orEmpty().filterNotNull() }.toObservable()
            is WaypointFilter.ShowWaypoint -> collectionDao.observeCollectionItem(filter.uuid)!!.map { listOfNotNull(it) }.toObservable()
            WaypointFilter.RepositoryFilter -> collectionFilterRepository.observeFilteredCollections()
            is WaypointFilter.ShowCollectionPoints -> collectionDao.observeCollectionsByUuid(filter.collectionUuid)!!.map { it.orEmpty().filterNotNull() }.toObservable()
            is WaypointFilter.ShowCollectionsPoints -> collectionDao.observeCollectionsForUuids(filter.collectionsUuids)!!.map { it.orEmpty().filterNotNull() }.toObservable()
        }
    }

    /**
     * Mirrors queryWaypoints but reads once; a single collection UUID is wrapped in a one-element
     * list and sent through the same fetchCollections call as several UUIDs.
     */
    suspend fun getWaypointsFromDatabaseSuspend(filter: WaypointFilter): List<WaypointEntity> {
        return when (filter) {
            WaypointFilter.NoWaypoints -> emptyList()
            WaypointFilter.AllWaypoints -> collectionDao.fetchAllCollections().orEmpty().filterNotNull()
            is WaypointFilter.ShowWaypoint -> listOfNotNull(collectionDao.fetchCollectionItem(filter.uuid))
            WaypointFilter.RepositoryFilter -> collectionFilterRepository.getFilteredWaypointsSuspend()
            is WaypointFilter.ShowCollectionPoints -> collectionDao.fetchCollections(listOf(filter.collectionUuid)).orEmpty().filterNotNull()
            is WaypointFilter.ShowCollectionsPoints -> collectionDao.fetchCollections(filter.collectionsUuids).orEmpty().filterNotNull()
        }
    }

    /**
     * Reads whatever filter is set at call time; a later setFilter does not affect a load already
     * in progress.
     */
    suspend fun loadWaypoints(): List<WaypointEntity> {
        return getWaypointsFromDatabaseSuspend(currentFilter)
    }
}
