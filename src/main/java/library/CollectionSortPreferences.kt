package library

import app.settings4.EnumConverter
import n8.j_2
import ui.collection.collectionitems.Category
import ui.collection.collectionitems.Sort

/**
 * Keeps one sort choice per collection category, each under its own key with DEFAULT_SORT as the
 * fallback. The map expanded flag falls back to true.
 */
class CollectionSortPreferences(rxSharedPreferences: j_2) {
    private val allSortPreference = rxSharedPreferences.i("sort_all", DEFAULT_SORT, EnumConverter(DEFAULT_SORT, Sort.values()))
    private val waypointSortPreference = rxSharedPreferences.i("sort_waypoints", DEFAULT_SORT, EnumConverter(DEFAULT_SORT, Sort.values()))
    private val tracksSortPreference = rxSharedPreferences.i("sort_tracks", DEFAULT_SORT, EnumConverter(DEFAULT_SORT, Sort.values()))
    private val routesSortPreference = rxSharedPreferences.i("sort_routes", DEFAULT_SORT, EnumConverter(DEFAULT_SORT, Sort.values()))
    private val coursesSortPreference = rxSharedPreferences.i("sort_courses", DEFAULT_SORT, EnumConverter(DEFAULT_SORT, Sort.values()))
    private val activitiesSortPreference = rxSharedPreferences.i("sort_activity", DEFAULT_SORT, EnumConverter(DEFAULT_SORT, Sort.values()))

    private val mapExpandedPreference = rxSharedPreferences.c("map_expanded", true)
    private val mapExpandedObservable = mapExpandedPreference.b()

    /**
     * This when is an expression, so it must cover every Category. A new category needs its own
     * key here and a matching branch in setSortFor.
     */
    fun getSortFor(category: Category): Sort {
        return when (category) {
            Category.ALL -> allSortPreference.get()
            Category.WAYPOINTS -> waypointSortPreference.get()
            Category.TRACKS -> tracksSortPreference.get()
            Category.ROUTES -> routesSortPreference.get()
            Category.COURSES -> coursesSortPreference.get()
            Category.ACTIVITIES -> activitiesSortPreference.get()
        }
    }

    fun setSortFor(category: Category, sort: Sort) {
        when (category) {
            Category.ALL -> allSortPreference.set(sort)
            Category.WAYPOINTS -> waypointSortPreference.set(sort)
            Category.TRACKS -> tracksSortPreference.set(sort)
            Category.ROUTES -> routesSortPreference.set(sort)
            Category.COURSES -> coursesSortPreference.set(sort)
            Category.ACTIVITIES -> activitiesSortPreference.set(sort)
        }
    }

    companion object {
        /**
         * This is passed as the default for all six sort keys above.
         */
        val DEFAULT_SORT = Sort.DATE
    }
}
