/*
 * Stores one sort order per collection category, plus a map-expanded flag, in shared preferences
 * through RxSharedPreferences. Each category has its own key, so changing one category's sort
 * leaves the others untouched. getSortFor and setSortFor send a category to its preference through
 * matching when branches. A category with no stored value reads as DEFAULT_SORT.
 */
package library

import app.settings4.EnumConverter
import com.f2prateek.rx.preferences2.RxSharedPreferences
import ui.collection.collectionitems.Category
import ui.collection.collectionitems.Sort

class CollectionSortPreferences(rxSharedPreferences: RxSharedPreferences) {
    /**
     * Each preference uses DEFAULT_SORT both as its default and as the fallback given to the enum
     * converter. The key strings are what gets stored, so renaming one means earlier choices are
     * no longer read back.
     */
    private val allSortPreference = rxSharedPreferences.getObject("sort_all", DEFAULT_SORT, EnumConverter(DEFAULT_SORT, Sort.values()))
    private val waypointSortPreference = rxSharedPreferences.getObject("sort_waypoints", DEFAULT_SORT, EnumConverter(DEFAULT_SORT, Sort.values()))
    private val tracksSortPreference = rxSharedPreferences.getObject("sort_tracks", DEFAULT_SORT, EnumConverter(DEFAULT_SORT, Sort.values()))
    private val routesSortPreference = rxSharedPreferences.getObject("sort_routes", DEFAULT_SORT, EnumConverter(DEFAULT_SORT, Sort.values()))
    private val coursesSortPreference = rxSharedPreferences.getObject("sort_courses", DEFAULT_SORT, EnumConverter(DEFAULT_SORT, Sort.values()))
    private val activitiesSortPreference = rxSharedPreferences.getObject("sort_activity", DEFAULT_SORT, EnumConverter(DEFAULT_SORT, Sort.values()))

    /**
     * The map counts as expanded when nothing has been stored yet.
     */
    private val mapExpandedPreference = rxSharedPreferences.getBoolean("map_expanded", true)
    private val mapExpandedObservable = mapExpandedPreference.asObservable()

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

    /**
     * Only the given category's key is written. A new Category value needs a branch here and in
     * getSortFor.
     */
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
        val DEFAULT_SORT = Sort.DATE
    }
}
