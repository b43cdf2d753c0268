/*
 * Turns the current line filter into line entities for the map, both as a live stream and as a
 * one-shot suspend query. The filter is held in a BehaviorRelay seeded from the map view
 * configuration, and the `filter` property is delegated to that relay. `lines` maps each filter
 * value to a matching database stream, and `getCurrentLinesSuspend` runs the one-shot query for
 * the same filter.
 */
package ui.map

import androidx.lifecycle.LifecycleObserver
import com.garmin.explore.library.datastore.LineType
import app.library.entity.LibraryDao
import app.library.entity.LineDao
import app.library.entity.LineEntity
import com.jakewharton.rxrelay2.BehaviorRelay
import app.map2.initialLineFilter
import io.reactivex.Observable
import ui.map.mapsettings.collectionfilters.CollectionFilterRepository
import app.settings3.RelayDelegate
import java.util.UUID

class MapLines(
    private val collectionDao: LibraryDao,
    private val collectionFilterRepository: CollectionFilterRepository,
    internal val lineDao: LineDao,
    mapViewConfiguration: MapViewConfiguration,
) : LifecycleObserver {
    /**
     * Seeding the relay gives `lines` a filter to switch on as soon as it is subscribed, because a
     * BehaviorRelay replays its latest value to each new subscriber.
     */
    private val filterRelay: BehaviorRelay<Filter> = BehaviorRelay.createDefault(mapViewConfiguration.initialLineFilter())
    var filter: Filter by RelayDelegate(filterRelay)


    /**
     * Built without locking on first access. combineLatest emits only after both queries have
     * emitted, then again whenever either one changes, with route, course and track lines placed
     * before activity lines.
     */
    val allLines: Observable<List<LineEntity>> by lazy(LazyThreadSafetyMode.NONE) {
        Observable.combineLatest(
            lineDao.getLinesFlowable(LineType.ROUTE, LineType.COURSE, LineType.TRACK).toObservable(),
            lineDao.getLinesFlowable(LineType.ACTIVITY).toObservable(),
            ) { libraryLines, activityLines -> libraryLines + activityLines }
    }

    /**
     * switchMap disposes the previous filter's stream when a new filter arrives, so results for an
     * old filter stop arriving once the filter changes.
     */
    val lines: Observable<List<LineEntity>> = filterRelay
        .switchMap(::getLinesFromDatabase)

    private fun getLinesFromDatabase(filter: Filter): Observable<List<LineEntity>> =
        when (filter) {
            // Emits one empty list, which clears the lines without a database query.
            Filter.EmptyFilter -> Observable.just(emptyList())
            Filter.AllLines -> allLines
            Filter.SavedFilter -> collectionFilterRepository.observeFilteredLines()
            is Filter.ShowLine -> collectionDao.observeLine(uuid = filter.uuid).map { listOf(it) }.toObservable()
            is Filter.ShowLinesInCollectionsWithPoint -> collectionDao.observeObjectsForUuid(objectUuid = filter.pointUuid)!!
                .flatMap {
                    // Each emitted list of collections containing the point starts its own query
                    // for the unremoved lines in those collections.
                    collectionDao.observeUnremovedLines(
                        collectionUuids = it.map { uuidAndName -> uuidAndName!!.uuid },
                    )
                }
                .toObservable()
            is Filter.ShowCollectionLines -> collectionDao.observeUnremovedLines(collectionUuids = listOf(filter.collectionUuid))
                .toObservable()
            is Filter.ShowCollectionFilteredLines -> collectionDao.observeUnremovedLines(
                collectionUuids = listOf(filter.collectionUuid),
                lineTypes = filter.lineTypes,
            ).toObservable()
        }

    /**
     * Handles the same cases as getLinesFromDatabase, but returns a single list instead of a
     * stream.
     */
    private suspend fun getLinesFromDatabaseSuspend(filter: Filter): List<LineEntity> = when (filter) {
        Filter.EmptyFilter -> emptyList()
        Filter.AllLines -> getAllLinesSuspend()
        Filter.SavedFilter -> collectionFilterRepository.getFilteredLinesSuspend()
        is Filter.ShowLine -> {
            // A line that cannot be found gives an empty list rather than a null entry.
            listOfNotNull(collectionDao.fetchLine(filter.uuid))
        }

        is Filter.ShowLinesInCollectionsWithPoint -> {
            // Collects the uuids of the collections that hold the point, then queries their
            // unremoved lines.
            val collectionIds = collectionDao.fetchObjectsByUuid(filter.pointUuid)!!
                .map { it!!.uuid }
            collectionDao.fetchUnremovedLines(collectionUuids = collectionIds)
        }

        is Filter.ShowCollectionLines -> collectionDao.fetchUnremovedLines(collectionUuids = listOf(filter.collectionUuid))
        is Filter.ShowCollectionFilteredLines -> collectionDao.fetchUnremovedLines(
            collectionUuids = listOf(filter.collectionUuid),
            lineTypes = filter.lineTypes,
        )
    }

    /**
     * Asks for the same four line types as allLines, but in one query.
     */
    suspend fun getAllLinesSuspend(): List<LineEntity> = lineDao
        .getLinesSuspend(arrayOf(LineType.ROUTE, LineType.COURSE, LineType.TRACK, LineType.ACTIVITY))

    /**
     * Uses whatever filter is set at the moment of the call, and does not react to later changes.
     */
    suspend fun getCurrentLinesSuspend() = getLinesFromDatabaseSuspend(filter)

    /**
     * Sealed, so both `when` expressions must handle every case listed here.
     */
    sealed class Filter {
        object AllLines : Filter()
        object SavedFilter : Filter()
        object EmptyFilter : Filter()
        data class ShowLine(val uuid: UUID) : Filter()
        data class ShowLinesInCollectionsWithPoint(val pointUuid: UUID) : Filter()
        data class ShowCollectionLines(val collectionUuid: UUID) : Filter()
        data class ShowCollectionFilteredLines(val collectionUuid: UUID, val lineTypes: List<LineType>) : Filter()
    }
}
