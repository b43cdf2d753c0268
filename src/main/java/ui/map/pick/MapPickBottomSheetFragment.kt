/*
 * Shows the items a map pick produced as a list and passes clicks on them back to the parent
 * fragment. While the fragment is resumed, it pairs pick requests from the injected holder with
 * rendered types from a parent MapPickProvider. It then rebuilds the pick info on the io
 * scheduler, turns it into items using the current unit settings, and submits them on the main
 * thread. Subscriptions are added in onResume and cleared in onPause. The adapter is attached in
 * onViewCreated and detached in onDestroyView.
 */
package ui.map.pick

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import app.binding.ListToolbarBinding as MapPickSheetBinding
import app.map.items.CollectionItemListener
import app.map.items.ExploreItemAdapter
import app.map.items.MapItem
import app.map.items.MapPickHolder
import app.map.items.MapPickItemsBuilder
import app.map.items.MapPickProvider
import app.map.items.MapPickRequest
import app.map.items.PickEvent
import app.map2.MapPointListener
import app.sync.action.NavigationManager
import app.ui.support.fragmentViewBinding
import app.units.UnitPreferences
import base.BaseFragment
import com.garmin.android.apps.explore.R
import devices.ExploreDeviceFeaturesDataSource
import geo3.GeoPoint2dDegrees
import geo3.MapViewFactory
import geolocation.GeolocationManager
import javax.inject.Inject
import ui.settings.units.UnitSettings

/**
 * Lists what a map pick hit. The parent fragment must implement CollectionItemListener; MapPickProvider and
 * MapPointListener are optional.
 */
class MapPickBottomSheetFragment : BaseFragment(R.layout.map_pick_sheet) {

    private val views by fragmentViewBinding(MapPickSheetBinding::bind)
    /**
     * Holds the subscriptions made in onResume; it is cleared rather than disposed, so it can take
     * new ones on the next resume.
     */
    private val subscriptions = io.reactivex.disposables.CompositeDisposable()

    @Inject
    lateinit var subscriptionHelper: NavigationManager

    @Inject
    lateinit var itemMapper: MapPickItemsBuilder

    @Inject
    lateinit var adapter: ExploreItemAdapter

    @Inject
    lateinit var viewModel: MapPickHolder

    @Inject
    lateinit var mapViewFactory: MapViewFactory

    @Inject
    lateinit var geolocationManager: GeolocationManager

    @Inject
    lateinit var exploreDeviceFeaturesDataSource: ExploreDeviceFeaturesDataSource

    /**
     * Cast fails if the parent is not a CollectionItemListener; read only when an item is clicked.
     */
    private val pickerParent: CollectionItemListener get() = (parentFragment as CollectionItemListener)

    @Inject
    lateinit var settingsRepositoryAccessor: UnitPreferences

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter field lives as long as the fragment, so it is unhooked from the list here
        // and set again in onViewCreated.
        views.list.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // Stops pick and click handling while paused; because onResume adds fresh subscriptions
        // each time, clearing here keeps them from doubling.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Both streams come from the parent. If the parent is not a MapPickProvider, no pick list
        // is built, but clicks are still handled.
        val requestSource = (parentFragment as? MapPickProvider)?.getPickCoordinator()
        val tileList = (parentFragment as? MapPickProvider)?.observeRenderedTypes()
        if (requestSource != null && tileList != null) {
            // The latest pick request is paired with the latest rendered types, so either one
            // changing re-runs buildPickInfo for the last request. The result is then combined
            // with the latest unit settings, so a unit change rebuilds the items without a new
            // pick.
            subscriptions.add(
                io.reactivex.Observable.combineLatest<PickEvent, UnitSettings, Pair<PickEvent, UnitSettings>>(
                    io.reactivex.Observable.combineLatest(
                            viewModel.getStates().filter { it is PickEvent.PickResult }.map { (it as PickEvent.PickResult).pickInfo.request },
                            tileList
                        ) { request: MapPickRequest, _ -> request }
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .flatMapSingle { requestSource.buildPickInfo(it) }
                        .map { PickEvent.PickResult(it) },
                    settingsRepositoryAccessor.unitSettingsObservable
                ) { t1, t2 -> Pair(t1, t2) }
                    .map { (result, settings) ->
                        MapPickFragmentState(
                            result.takeIf { it is PickEvent.PickResult }
                                ?.let { it as PickEvent.PickResult }
                                ?.pickInfo
                                ?.summary,
                            when (result) {
                                is PickEvent.PickResult -> {
                                    // The pick summary becomes the shown coordinate, and the items
                                    // are built from the pick info for the current settings; a
                                    // null item list falls back to empty.
                                    result.pickInfo.let {
                                        with(itemMapper) { it.buildItems(settings) }
                                    }
                                }
                                else -> null
                            } ?: emptyList())
                    }
                    .distinctUntilChanged()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({ (coordinate, items) ->
                        showPicks(
                            coordinate,
                            items
                        )
                    }, { e -> timber.log.Timber.e(e) })
            )
        }

        // Clicks are handled whatever the parent is, and each clicked item goes to handleEvent.
        subscriptions.add(
            adapter.clicks
                .subscribe(
                    { handleEvent(it) },
                    { e -> timber.log.Timber.e(e) }
                )
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        views.list.adapter = adapter
        // Each new view gets its own vertical divider between rows.
        views.list.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    /**
     * Routes a clicked item by its kind. Most kinds go to the parent's onMapItemClicked, and user
     * data goes as its collection item. Plain points do nothing. Navigation and reference points
     * go to the parent only if it is a MapPointListener, with their coordinate; only a reference
     * point passes an elevation, in meters, or null when it has none.
     */
    private fun handleEvent(p0: MapItem) {
        when (p0) {
            is MapItem.NewWaypoint -> pickerParent.onMapItemClicked(p0)

            is MapItem.Feature -> pickerParent.onMapItemClicked(p0)

            is MapItem.CurrentActivity -> pickerParent.onMapItemClicked(p0)
            is MapItem.Navigation -> pickerParent.onMapItemClicked(p0)
            is MapItem.InReachTrackPoint -> pickerParent.onMapItemClicked(p0)
            is MapItem.InReachMessage -> pickerParent.onMapItemClicked(p0)
            is MapItem.Asset -> pickerParent.onMapItemClicked(p0)
            is MapItem.UserData -> pickerParent.onCollectionItemClicked(p0.collectionItemModel)
            is MapItem.Point -> {
                // plain points trigger no action
            }
            is MapItem.NavigationPoint ->
                (parentFragment as? MapPointListener)?.onPointElevationSelected(
                    p0.coordinate,
                    null
                )
            is MapItem.ReferencePoint ->
                (parentFragment as? MapPointListener)?.onPointElevationSelected(
                    p0.coordinate,
                    p0.elevation?.let { it.meters * 1.0 }
                )
        }
    }

    private fun showPicks(coordinate: GeoPoint2dDegrees?, list: List<MapItem>) {
        // Replaces the list and scrolls back to the top so a new pick starts at its first item.
        adapter.submitList(list)
        views.list.scrollToPosition(0)
        this.coordinate = coordinate
    }

    /**
     * The summary of the pick listed last, set by showPicks; it is null before any pick or when
     * the pick has no summary.
     */
    private var coordinate: GeoPoint2dDegrees? = null

    companion object {

        /**
         * Builds the fragment with no arguments; it gets everything else from injection and the
         * parent.
         */
        fun create(): MapPickBottomSheetFragment {
            return MapPickBottomSheetFragment()
        }
    }

    /**
     * Pairs a pick summary with its built items; because it is a data class, distinctUntilChanged
     * can drop a state equal to the last one.
     */
    private data class MapPickFragmentState(
        val coordinate: GeoPoint2dDegrees?,
        val list: List<MapItem>
    )
}
