/*
 * Builds the waypoint and line lists that the map draws by joining two parts: collection summaries
 * or unorganized lines, included only while a stored boolean preference is true, and the items
 * whose uuids the visibility store marks visible. Each list has a reactive form and a suspend
 * form. The reactive form combines the preference stream with the visibility stream and queries
 * again whenever either changes. The suspend form reads both once. The same preference and store
 * also drive the all-enabled signal and the enable, disable and reset actions, so writes made
 * through those actions reach every reactive output.
 */
package ui.map.mapsettings.collectionfilters

import android.content.res.Resources
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.library.entity.MapCollectionVisibilityStore
import app.library.entity.WaypointEntity
import com.garmin.android.apps.explore.R
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class CollectionFilterRepository(
    resources: Resources,
    private val collectionDao: LibraryDao,
    private val mapCollectionHideDao: MapCollectionVisibilityStore,
    rxSharedPreferences: RxSharedPreferences
) {
    // default true to show unorganized data
    private val unorganizedDataTogglePreference = rxSharedPreferences.getBoolean(
        resources.getString(R.string.settings_unorganized_data_toggle),
        true
    )
    /**
     * The stream and the consumer wrap the same preference, so a value accepted by the consumer is
     * emitted here to every subscriber.
     */
    internal val unorganizedDataToggleObservable: Observable<Boolean> =
        unorganizedDataTogglePreference.asObservable()
    internal val unorganizedDataToggleConsumer: Consumer<in Boolean> =
        unorganizedDataTogglePreference.asConsumer()

    fun getUnorganizedDataToggleObservable(): Observable<Boolean> =
        unorganizedDataToggleObservable

    fun getUnorganizedDataToggleConsumer(): Consumer<in Boolean> =
        unorganizedDataToggleConsumer

    /**
     * The result lists unorganized summaries first, then visible collections. Deduplication by
     * uuid applies only within the visible part. combineLatest emits nothing until both branches
     * have emitted at least once.
     */
    fun observeFilteredCollections(): Observable<List<WaypointEntity>> {
        // switchMap drops the running summaries query each time the toggle changes. When the
        // toggle is false, a single empty list still lets combineLatest emit.
        val unorganizedDataToggleFlow =
            unorganizedDataToggleObservable.switchMap { isUnorganizedDataEnabled ->
                if (isUnorganizedDataEnabled) {
                    collectionDao.observeCollectionSummaries().toObservable()
                } else {
                    Observable.just(emptyList())
                }
            }

        // Example: visibilities (a visible, b hidden, c visible) give uuids [a, c], and each
        // visibility change replaces the previous query with a new one.
        val filteredCollectionsFlow = mapCollectionHideDao.observeVisibilities()
            .map { collectionVisibility ->
                collectionVisibility.filter { it.isVisible }.map { it.uuid }
            }
            .switchMap { visibleCollections ->
                collectionDao.observeCollectionsForUuids(visibleCollections)!!
                    .map { list -> list.orEmpty().filterNotNull().distinctBy { it.uuid } }
            }

        return Observable.combineLatest(
            unorganizedDataToggleFlow,
            filteredCollectionsFlow.toObservable()
        ) { unorganizedDataCollections, filteredCollections ->
            unorganizedDataCollections.orEmpty().filterNotNull() + filteredCollections
        }
    }

    suspend fun getFilteredWaypointsSuspend(): List<WaypointEntity> {
        // The stored value is read, falling back to the default when unset; if it is false, no
        // unorganized collections are fetched.
        val unorganizedDataCollections = if (unorganizedDataTogglePreference.get()) {
            collectionDao.fetchCollectionSummaries().orEmpty().filterNotNull()
        } else {
            emptyList()
        }

        // Visibility is read once here, so later changes do not affect the returned list.
        val visibleCollections = mapCollectionHideDao.getVisibilities()
        val filteredCollections = collectionDao.fetchCollections(visibleCollections.filter { it.isVisible }.map { it.uuid })
            .orEmpty().filterNotNull().distinctBy { it.uuid }

        return unorganizedDataCollections + filteredCollections
    }

    /**
     * Mirrors observeFilteredCollections for lines, but the query results are used as they are,
     * with no null filtering.
     */
    fun observeFilteredLines(): Observable<List<LineEntity>> {
        val unorganizedDataToggleFlow =
            unorganizedDataToggleObservable.switchMap { isUnorganizedDataEnabled ->
                if (isUnorganizedDataEnabled) {
                    collectionDao.getUnorganizedCollectionLines().toObservable()
                } else {
                    Observable.just(emptyList())
                }
            }

        val filteredLinesFlow = mapCollectionHideDao.observeVisibilities()
            .map { collectionVisibility ->
                collectionVisibility.filter { it.isVisible }.map { it.uuid }
            }
            .switchMap { visibleCollections ->
                collectionDao.observeLinesByUuids(visibleCollections)
                    .map { list ->
                        list.distinctBy { it.uuid }
                    }
            }

        return Observable.combineLatest(
            unorganizedDataToggleFlow,
            filteredLinesFlow.toObservable()
        ) { unorganizedDataCollections, filteredCollections ->
            unorganizedDataCollections + filteredCollections
        }
    }

    /**
     * Visible lines come from fetchUnremovedLines, and duplicates are dropped by uuid only within
     * that part.
     */
    suspend fun getFilteredLinesSuspend(): List<LineEntity> {
        // Same rule as for waypoints: the stored value is read, falling back to the default.
        val unorganizedDataCollections = if (unorganizedDataTogglePreference.get()) {
            collectionDao.getUnorganizedCollectionLinesSuspend().orEmpty()
        } else {
            emptyList()
        }

        val visibleCollections = mapCollectionHideDao.getVisibilities()
        val filteredCollections = collectionDao.fetchUnremovedLines(visibleCollections.filter { it.isVisible }.map { it.uuid })
            .distinctBy { it.uuid }

        return unorganizedDataCollections + filteredCollections
    }

    fun observeAnyDisabled(): Observable<Boolean> =
        observeAllEnabled().map { enabled -> !enabled }

    /**
     * True only when the toggle is on and every stored visibility is visible. An empty visibility
     * list counts as all visible, because all returns true when there are no elements.
     */
    fun observeAllEnabled(): Observable<Boolean> {
        val unorganizedDataTogglePulse = unorganizedDataToggleObservable

        val collectionVisibilityPulse = mapCollectionHideDao.observeVisibilities()
            .map { collectionVisibility -> collectionVisibility.all { it.isVisible } }
            .toObservable()

        return Observable.combineLatest(
            unorganizedDataTogglePulse,
            collectionVisibilityPulse
        ) { unorganizedDataToggle, collectionVisibility -> unorganizedDataToggle && collectionVisibility }
    }

    /**
     * Subscribers of observeAllEnabled see false as soon as the toggle is written, before clear
     * runs.
     */
    fun disableUnorganizedData() {
        unorganizedDataToggleConsumer.accept(false)
        mapCollectionHideDao.clear()
    }

    /**
     * Even with the toggle true, observeAllEnabled stays false until every visibility in the store
     * is visible.
     */
    fun enableUnorganizedData() {
        unorganizedDataToggleConsumer.accept(true)
        mapCollectionHideDao.refresh()
    }

    /**
     * Deleting the key makes later reads fall back to the default true. Nothing runs until the
     * Completable is subscribed.
     */
    fun resetUnorganizedDataToggle(): Completable =
        Completable.fromAction {
            unorganizedDataTogglePreference.delete()
        }
}
