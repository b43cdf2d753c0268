package ui.map.mapsettings.collectionfilters

import android.content.res.Resources
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.library.entity.MapCollectionVisibilityStore
import app.library.entity.WaypointEntity
import com.garmin.android.apps.explore.R
import n8.j_2
import rs.a_2
import rs.q_2
import io.reactivex.functions.Consumer

/**
 * Combines the unorganized-data toggle with per-collection visibility to decide which waypoints
 * and lines reach the map. Each query has an observing form and a one-shot suspend form.
 */
class CollectionFilterRepository(
    resources: Resources,
    private val collectionDao: LibraryDao,
    private val mapCollectionHideDao: MapCollectionVisibilityStore,
    rxSharedPreferences: j_2
) {
    // default true to show unorganized data
    private val unorganizedDataTogglePreference = rxSharedPreferences.c(
        resources.getString(R.string.settings_unorganized_data_toggle),
        true
    )
    internal val unorganizedDataToggleObservable: q_2<Boolean> =
        unorganizedDataTogglePreference.b()
    internal val unorganizedDataToggleConsumer: Consumer<in Boolean> =
        unorganizedDataTogglePreference.a()

    fun getUnorganizedDataToggleObservable(): q_2<Boolean> =
        unorganizedDataToggleObservable

    fun getUnorganizedDataToggleConsumer(): Consumer<in Boolean> =
        unorganizedDataToggleConsumer

    fun observeFilteredCollections(): q_2<List<WaypointEntity>> {
        val unorganizedDataToggleFlow =
            unorganizedDataToggleObservable.n1 { isUnorganizedDataEnabled ->
                if (isUnorganizedDataEnabled) {
                    collectionDao.observeCollectionSummaries().y0()
                } else {
                    q_2.v0(emptyList())
                }
            }

        val filteredCollectionsFlow = mapCollectionHideDao.observeVisibilities()
            .V { collectionVisibility ->
                collectionVisibility.filter { it.isVisible }.map { it.uuid }
            }
            .s0 { visibleCollections ->
                collectionDao.observeCollectionsForUuids(visibleCollections)!!
                    .V { list -> list.orEmpty().filterNotNull().distinctBy { it.uuid } }
            }

        // Unorganized entries come first, then visible-collection entries, with no de-duplication
        // across the two lists.
        return q_2.v(
            unorganizedDataToggleFlow,
            filteredCollectionsFlow.y0()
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

        val visibleCollections = mapCollectionHideDao.getVisibilities()
        // Only uuids marked visible are queried. Duplicates are dropped by uuid within this list
        // only, so an entry also present in the unorganized list stays twice: 2 unorganized plus 3
        // visible gives 5 items even when one uuid repeats.
        val filteredCollections = collectionDao.fetchCollections(visibleCollections.filter { it.isVisible }.map { it.uuid })
            .orEmpty().filterNotNull().distinctBy { it.uuid }

        return unorganizedDataCollections + filteredCollections
    }

    fun observeFilteredLines(): q_2<List<LineEntity>> {
        val unorganizedDataToggleFlow =
            unorganizedDataToggleObservable.n1 { isUnorganizedDataEnabled ->
                if (isUnorganizedDataEnabled) {
                    collectionDao.getUnorganizedCollectionLines().y0()
                } else {
                    q_2.v0(emptyList())
                }
            }

        val filteredLinesFlow = mapCollectionHideDao.observeVisibilities()
            .V { collectionVisibility ->
                collectionVisibility.filter { it.isVisible }.map { it.uuid }
            }
            .s0 { visibleCollections ->
                collectionDao.observeLinesByUuids(visibleCollections)
                    .V { list ->
                        list.distinctBy { it.uuid }
                    }
            }

        return q_2.v(
            unorganizedDataToggleFlow,
            filteredLinesFlow.y0()
        ) { unorganizedDataCollections, filteredCollections ->
            unorganizedDataCollections + filteredCollections
        }
    }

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

    /**
     * True when the toggle is off or at least one collection is hidden.
     */
    fun observeAnyDisabled(): q_2<Boolean> =
        observeAllEnabled().w0 { enabled -> !enabled }

    fun observeAllEnabled(): q_2<Boolean> {
        val unorganizedDataTogglePulse = unorganizedDataToggleObservable

        // all() on an empty visibility list is true, so with no visibility records the result
        // depends on the toggle alone.
        val collectionVisibilityPulse = mapCollectionHideDao.observeVisibilities()
            .V { collectionVisibility -> collectionVisibility.all { it.isVisible } }
            .y0()

        return q_2.v(
            unorganizedDataTogglePulse,
            collectionVisibilityPulse
        ) { unorganizedDataToggle, collectionVisibility -> unorganizedDataToggle && collectionVisibility }
    }

    /**
     * Turning unorganized data off also clears the stored visibilities, while
     * enableUnorganizedData refreshes them instead.
     */
    fun disableUnorganizedData() {
        unorganizedDataToggleConsumer.accept(false)
        mapCollectionHideDao.clear()
    }

    fun enableUnorganizedData() {
        unorganizedDataToggleConsumer.accept(true)
        mapCollectionHideDao.refresh()
    }

    fun resetUnorganizedDataToggle(): a_2 =
        a_2.i {
            unorganizedDataTogglePreference.delete()
        }
}
