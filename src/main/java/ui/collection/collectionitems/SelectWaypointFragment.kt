/*
 * Lets the user pick one saved waypoint from a sortable list and returns it to the previous screen
 * as a result bundle. A single CollectionItemsState in stateRelay carries the sort, the user
 * location and the selection. onCreate seeds it from the saved bundle or from the stored waypoint
 * sort preference, and onSaveInstanceState writes it back. While resumed, DAO waypoints feed
 * waypointsRelay, while location updates and sort menu clicks rewrite the state. A combineLatest
 * of the two relays re-sorts the list and submits it to the adapter, and other subscriptions keep
 * the checked menu item, empty views and coordinate system in step. Every subscription is added in
 * onResume and cleared in onPause.
 */
package ui.collection.collectionitems

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.DividerItemDecoration
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.permissions.ActivityLauncher
import app.binding.IncludeToolbarBinding as SelectWaypointFragmentBinding
import geo3.GeoUtils
import geo.toGeoPoint2d
import geo.toParcelable
import geomath.GeoCoordinateSystem
import javax.inject.Inject
import app.library.entity.LibraryDao
import app.library.entity.WaypointEntity
import location.ExploreLocationManager
import logging.Logger2
import app.collection.mapping.CollectionItemMapper
import app.collection.mapping.byDateComparator
import app.collection.mapping.byDistanceComparator
import app.collection.mapping.byNameComparator
import app.collection.mapping.byTypeComparator
import optional.MaybeValue
import library.CollectionSortPreferences
import app.sync.model.wrapInOptional
import app.map.RegionSettingsSource
import app.map.pairWithPrevious
import rx.LocationInfo
import app.dortezo.FragmentNavigator
import app.ui.support.fragmentViewBinding
import app.ui.support.setVisibleOrHidden

internal class SelectWaypointFragment : BaseFragment(R.layout.select_waypoint_fragment) {

    private val viewHolder: SelectWaypointFragmentBinding by fragmentViewBinding(SelectWaypointFragmentBinding::bind)
    /**
     * Holds the latest state so getValue() can serve copy-and-accept updates and saving; it is
     * seeded in onCreate, before onResume subscribes to it.
     */
    private val stateRelay = com.jakewharton.rxrelay2.BehaviorRelay.create<CollectionItemsState>()
    /**
     * Latest mapped waypoint list; combineLatest in onResume emits nothing until this has a value.
     */
    private val waypointsRelay = io.reactivex.subjects.BehaviorSubject.create<List<CollectionItemModel>>()
    /**
     * Cleared, not disposed, in onPause so the next onResume can add subscriptions again.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    @Inject
    lateinit var adapter: CollectionItemsListAdapter

    @Inject
    lateinit var collectionDao: LibraryDao

    @Inject
    lateinit var locationManager: ExploreLocationManager

    @Inject
    lateinit var itemMapper: CollectionItemMapper

    @Inject
    lateinit var sortStore: CollectionSortPreferences

    @Inject
    lateinit var coordinateSystemProvider: RegionSettingsSource


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onSaveInstanceState always writes KEY_STATE, so a non-null bundle is expected to hold
        // it; the !! throws if it does not.
        if (savedInstanceState != null) {
            // Restore the most recently stored state
            stateRelay.accept(savedInstanceState.getParcelable(KEY_STATE)!!)
        } else {
            // Initialize the initial state with the sort preference for waypoints
            val sort = sortStore.getSortFor(Category.WAYPOINTS)
            // The location starts as the empty point until the first location update replaces it.
            val state = CollectionItemsState(
                category = Category.WAYPOINTS,
                mode = Mode.VIEW,
                sort = sort,
                userLocation = GeoUtils.getEmpty().toParcelable(),
                selected = emptySet(),
            )
            stateRelay.accept(state)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The toolbar gets its own copy of this menu in onViewCreated, and that copy is the one
        // checked and clicked.
        inflater.inflate(R.menu.collection_items_sort_menu, menu)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the injected adapter, which lives as long as the fragment, from the
        // RecyclerView being torn down.
        viewHolder.includedLayout.collectionItems.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // Stops every stream while paused, so the list, location and menu only update while
        // visible.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Map all saved waypoints and then pass the waypoints to the relay
        disposables.add(
            observeWaypoints()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::onWaypointsLoaded)
        )

        // Update location in the state
        disposables.add(
            locationManager.getLowPowerLocations()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::onRegionChanged, ::logError)
        )

        // The distinctUntilChanged filter ignores selection-only changes, so onWaypointsLoaded
        // does not re-sort. pairWithPrevious hands updateSortedList the previous and the current
        // (state, list) pair, so it can tell whether the sort changed.
        disposables.add(
            io.reactivex.Observable
                .combineLatest(
                    stateRelay.distinctUntilChanged(::areStatesEquivalent),
                    waypointsRelay,
                    ::pairStateWithList,
                )
                .wrapInOptional()
                .pairWithPrevious()
                // Update UI on the Main Scheduler
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::updateSortedList)
        )

        // Update the menu checked item based on State's sort
        disposables.add(
            stateRelay.map(::selectSort)
                .distinctUntilChanged()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::checkSortMenuItem)
        )

        // Re-evaluates the empty views on every list emission, not only on state changes.
        disposables.add(
            waypointsRelay
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::updateEmptyState)
        )

        disposables.add(
            coordinateSystemProvider.coordinateSystemFlow
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::onCoordinateSystemChanged)
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The relay is non-empty here because onCreate always accepts a state.
        outState.putParcelable(KEY_STATE, stateRelay.getValue())
        super.onSaveInstanceState(outState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewHolder.toolbar.setNavigationOnClickListener(::onNavigateUp)

        viewHolder.includedLayout.collectionItems.adapter = adapter
        viewHolder.includedLayout.collectionItems.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )

        adapter.onClickItem = { it: CollectionItemModel ->
            FragmentNavigator.of(this).popWithResult(createArguments(it))
        }


        viewHolder.toolbar.inflateMenu(R.menu.collection_items_sort_menu)
        val menu = viewHolder.toolbar.menu
        // Colour and sport sorts throw for waypoints in updateSortedList, so their menu items are
        // hidden.
        menu.findItem(R.id.menuItemColor)
            .isVisible = false
        menu.findItem(R.id.menuItemSport)
            .isVisible = false

        viewHolder.toolbar.overflowIcon =
            ActivityLauncher.getDrawable(requireContext(), R.drawable.ic_sort_white_24dp)

        viewHolder.toolbar.setOnMenuItemClickListener(::onSortMenuItemClicked)

    }

    private fun observeWaypoints(): io.reactivex.Flowable<List<CollectionItemModel>> {
        // A null list is treated as empty and null entries are dropped before mapping; callers
        // switch to the main thread themselves.
        return collectionDao.observeAllCollections()
            .map { mapWaypointsToItems(it.orEmpty().filterNotNull()) }
    }

    // Maps the stored waypoints to CollectionItemModels
    private fun mapWaypointsToItems(waypointList: List<WaypointEntity>): List<CollectionItemModel> {
        return waypointList.map { w ->
            itemMapper.toCollectionItemModel(w)
        }
    }

    private fun updateSortedList(
        pair: Pair<
            MaybeValue<Pair<CollectionItemsState, List<CollectionItemModel>>>,
            MaybeValue<Pair<CollectionItemsState, List<CollectionItemModel>>>
            >
    ) {
        val (prevTuple, newTuple) = pair
        val (newState, newWaypoints) = newTuple.value
        // True when the sort differs from the previous emission or there is none; location-only
        // changes keep it false. Example: NAME to DISTANCE gives true and a synchronous submit,
        // while a new location under DISTANCE gives an async one.
        val sortsChanged = (newState.sort != prevTuple.orNull()?.first?.sort)

        // Sort the list based on the updated State information
        val sortedList = newWaypoints.sortedWith(
            when (newState.sort) {
                Sort.NAME -> byNameComparator()
                Sort.DISTANCE -> byDistanceComparator(newState.userLocation.toGeoPoint2d())
                Sort.DATE -> byDateComparator()
                // Groups by symbol type, with ties ordered by date.
                Sort.SYMBOL -> byTypeComparator() then byDateComparator()
                // Reachable only if a state carries COLOR or SPORT; their menu items are hidden in
                // onViewCreated.
                Sort.COLOR -> throw IllegalArgumentException("Cannot sort waypoints by color")
                Sort.SPORT -> throw IllegalArgumentException("Cannot sort waypoints by type")
            }
        )

        // Update the adapter for the RecyclerView
        adapter.submitList(sortedList, async = !sortsChanged)
    }


    private fun checkSortMenuItem(s: Sort) {
        val item = when (s) {
            // Resolves the toolbar item through the SelectWaypointSortMenuItem ids; findItem may
            // return null, hence the safe call below.
            Sort.NAME -> viewHolder.toolbar.menu.findItem(
                SelectWaypointSortMenuItem.Name.itemId
            )

            Sort.DISTANCE -> viewHolder.toolbar.menu.findItem(
                SelectWaypointSortMenuItem.Distance.itemId
            )

            Sort.DATE -> viewHolder.toolbar.menu.findItem(
                SelectWaypointSortMenuItem.Date.itemId
            )

            Sort.SYMBOL -> viewHolder.toolbar.menu.findItem(
                SelectWaypointSortMenuItem.Symbol.itemId
            )

            Sort.COLOR -> throw IllegalArgumentException("Cannot sort waypoints by color")
            Sort.SPORT -> throw IllegalArgumentException("Cannot sort waypoints by type")
        }
        item?.isChecked = true
    }

    private fun updateEmptyState(list: List<CollectionItemModel>) {
        // The group is shown only for an empty list; both labels are reset on every emission.
        viewHolder.includedLayout.emptyCollectionGroup
            .setVisibleOrHidden(list.isEmpty())
        viewHolder.includedLayout.emptyCollectionTitle.text = getString(R.string.label_no_waypoints)
        viewHolder.includedLayout.emptyCollectionSubtitle
            .text = getString(R.string.label_no_waypoints_subtitle_library)
    }

    private fun onWaypointsLoaded(list: List<CollectionItemModel>) {
        // The list is pushed before the state update, so combineLatest already has it when the
        // selection changes.
        waypointsRelay.onNext(list)

        // Add the loaded waypoints to the selection in the state
        stateRelay.getValue()?.let { state ->
            stateRelay.accept(
                state.copy(selected = stateRelay.getValue()!!.selected + list.map { it.uuid })
            )
        } ?: Logger2.warn(REGION_RELAY_NULL_ERROR)

    }

    private fun onRegionChanged(f: LocationInfo) {
        stateRelay.getValue()?.let { state ->
            stateRelay.accept(
                state.copy(userLocation = (f.point ?: GeoUtils.getEmpty()).toParcelable())
            )
        } ?: Logger2.warn(REGION_RELAY_NULL_ERROR)
    }

    private fun logError(e: Throwable) {
        // Receives errors from the location stream only; the other subscriptions pass no error
        // handler.
        Logger2.logThrowable(e)
    }

    private fun onNavigateUp(v: View) {
        FragmentNavigator.of(this).navigateUp()
    }

    // Updates the coordinate system being used for the UI
    private fun onCoordinateSystemChanged(system: GeoCoordinateSystem) {
        adapter.coordinateSystem = system
    }

    private fun onSortMenuItemClicked(it: MenuItem): Boolean {
        // Unlisted ids fall back to the default sort. Example: tapping Distance yields DISTANCE,
        // the state emits, and the sort and checked item update.
        val newSort = when (it.itemId) {
            R.id.menuItemDate -> Sort.DATE
            R.id.menuItemDistance -> Sort.DISTANCE
            R.id.menuItemName -> Sort.NAME
            R.id.menuItemSymbol -> Sort.SYMBOL

            // Other menu items fall back to the default sort
            else -> CollectionSortPreferences.DEFAULT_SORT
        }

        stateRelay.getValue()?.let { state ->
            stateRelay.accept(
                state.copy(sort = newSort)
            )
        } ?: Logger2.warn(REGION_RELAY_NULL_ERROR)

        // Store new sort preference
        sortStore.setSortFor(Category.WAYPOINTS, newSort)

        // Consumes the click so no other handler sees it.
        return true
    }

    private fun areStatesEquivalent(
        old: CollectionItemsState,
        new: CollectionItemsState,
    ): Boolean {
        // Category, mode and selection are ignored; only sort or location changes re-sort the
        // list.
        return old.sort == new.sort &&
                old.userLocation == new.userLocation
    }

    private fun pairStateWithList(
        state: CollectionItemsState,
        list: List<CollectionItemModel>,
    ): Pair<CollectionItemsState, List<CollectionItemModel>> = Pair(state, list)

    private fun selectSort(it: CollectionItemsState) = it.sort

    /**
     * Maps each supported waypoint sort to its toolbar menu item id, for checkSortMenuItem.
     */
    enum class SelectWaypointSortMenuItem(@IdRes val itemId: Int) {
        Name(R.id.menuItemName),
        Date(R.id.menuItemDate),
        Distance(R.id.menuItemDistance),
        Symbol(R.id.menuItemSymbol)
    }

    companion object {
        /**
         * Bundle read back under KEY_SELECTED_WAYPOINT by whoever receives the popped result.
         */
        fun createArguments(selectedWaypoint: CollectionItemModel): Bundle = Bundle().apply {
            putParcelable(KEY_SELECTED_WAYPOINT, selectedWaypoint)
        }

        internal const val KEY_STATE = "selectWaypointState"
        internal const val KEY_SELECTED_WAYPOINT = "KEY_SELECTED_WAYPOINT"

        private const val REGION_RELAY_NULL_ERROR = "Unexpectedly null BehaviorRelay"
    }
}
