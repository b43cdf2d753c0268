/*
 * Shows details for a single position: a large map preview, a list of data fields, a toolbar with
 * a save-waypoint action and a navigate button. Input comes from navigation arguments or a URI
 * query and goes to PositionDetailsViewModel. Each state it emits updates the field list, toolbar,
 * map filters, map projection and the click callbacks. Toolbar and list clicks arrive as Rx
 * streams that are subscribed only between onResume and onPause. They are dispatched through
 * callback fields that each state replaces, so a click always acts on the latest state.
 * Map-settings page changes from an activity-scoped view model open the settings screen for the
 * current visible area.
 */
package ui.details.position

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.navigation.fragment.navArgs
import app.map.MapViewModel
import com.garmin.android.apps.explore.R
import com.squareup.picasso.Picasso
import app.details.DetailsMenuController
import app.details.applyMapSize
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.navigation.NavigationMasterViewModelFactory
import ui.positiondetails.DataFieldListMapper
import ui.positiondetails.PositionDetailsFragmentArgs
import ui.positiondetails.PositionDetailsFragmentDirections
import ui.positiondetails.PositionDetailsState
import ui.positiondetails.PositionDetailsViewModel
import app.mapsettings.MapSettingsViewModelFactory
import geo3.GeoPoint2dDegrees
import geo3.MapView
import geo3.MapViewFactory
import geo.toDistance
import geo3.toGeoPoint2dDegrees
import geo3.CoordinateHelpers
import geo.toParcelablePoint
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import app.binding.MapBinding
import app.waypoint.WaypointRepository
import qs.Distance
import ui.details.DetailsFieldListAdapter
import ui.details.DetailsItem
import ui.details.MapSize
import ui.map.GenericPointAnnotationObserver
import ui.map.MapAnnotationObserver
import ui.map.MapFragment
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewArguments
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import ui.navigationv2.model.NavigationStarterSource
import ui.navigationv2.util.NavigationStartActionHandler
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import java.util.UUID
import javax.inject.Inject
import base.BaseFragment
import ui.navigationv2.model.NavigationItem.FixedPosition

class PositionDetailsFragment :
    BaseFragment(R.layout.details_activity), MapConfigProvider {
    @Inject
    lateinit var mapViewModel: MapViewModel

    @Inject
    lateinit var mapFactory: MapViewFactory

    @Inject
    lateinit var mapAnnotationObserver: MapAnnotationObserver

    @Inject
    lateinit var pointAnnotationObserver: GenericPointAnnotationObserver

    @Inject
    lateinit var lineObserver: MapLineObserver

    @Inject
    lateinit var waypointRepository: WaypointRepository

    @Inject
    lateinit var detailsMapper: DataFieldListMapper

    @Inject
    lateinit var picasso: Picasso

    @Inject
    lateinit var mapLines: MapLines

    @Inject
    lateinit var mapWaypoints: MapWaypoints

    @Inject
    lateinit var mapCamera: MapHostObserverFactory

    @Inject
    lateinit var mapSettingsRepository: MapSettingsViewModelFactory

    @Inject
    lateinit var navigationFactoryProvider: NavigationMasterViewModelFactory

    @Inject
    lateinit var detailsViewModelFactory: PositionDetailsViewModel.PositionDetailsViewModelFactory


    override val mapViewConfiguration = MapViewConfiguration.PositionDetails

    private val views: MapBinding by fragmentViewBinding(MapBinding::bind)

    /**
     * Holds click subscriptions and waypoint saves. It is cleared, not disposed, in onPause, so
     * onResume can add to it again.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Scoped to this fragment, whereas the map settings and navigation view models below are
     * activity-scoped and shared with other screens.
     */
    private val detailsViewModel: PositionDetailsViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { detailsViewModelFactory },
    )

    private val sharedMapSettingsViewModel: MapSettingsSharedViewModel by activityViewModels {
        mapSettingsRepository.create(mapViewModel)
    }

    private val navigationMasterViewModel: NavigationMasterFragmentViewModel by activityViewModels {
        navigationFactoryProvider.createViewModelFactory()
    }

    private val detailsMenuController: DetailsMenuController = DetailsMenuController()

    private val navArgs: PositionDetailsFragmentArgs by navArgs()

    private lateinit var fieldListAdapter: DetailsFieldListAdapter

    private lateinit var navigationStartActionHandler: NavigationStartActionHandler

    /**
     * No-op until the first state arrives, so clicks before then are ignored. Each state replaces
     * it with a lambda that captures that state.
     */
    private var itemCallback: (details: DetailsItem) -> Unit = {}

    private var buttonClickCallback: (button: DetailsFieldListAdapter.ButtonClick) -> Unit = {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Explicit parameters win; the URI query is parsed only when they are absent. If neither
        // yields input, setInput is never reached and the exception is thrown.
        val inputParameters = navArgs.inputParameters
            ?: navArgs.uriQuery
                ?.let { PositionDetailsInputParameters.fromQuery(it) }

        detailsViewModel.setInput(
            inputParameters ?: throw IllegalArgumentException("Arguments not provided.")
        )

        // Each state is run through detailsMapper before it reaches the adapter. fieldListAdapter
        // is already set because onViewCreated runs before onActivityCreated.
        val inputListData = detailsViewModel.positionDetailsState
            .map { detailsMapper.apply(it) }

        inputListData.observe(viewLifecycleOwner, Observer {
            fieldListAdapter.submitWithDividers(it)
        })

        detailsViewModel.positionDetailsState.observe(viewLifecycleOwner, Observer { state ->
            views.toolbar.menu.findItem(R.menu.position_details_menu)?.let { menu ->
                menu.isVisible = state.isSaved
            }

            // Title precedence: a string resource, then a literal title, then the map-pick
            // fallback title.
            views.toolbar.title = state.input.pageTitleRes?.let { getString(it) }
                ?: state.input.pageTitle
                ?: getString(R.string.title_map_pick)

            // Tracking states show all lines and waypoints; other states show none.
            mapLines.filter = if (state.isTracking) {
                MapLines.Filter.AllLines
            } else {
                MapLines.Filter.EmptyFilter
            }

            mapWaypoints.setFilter(if (state.isTracking) {
                MapWaypoints.WaypointFilter.AllWaypoints
            } else {
                MapWaypoints.WaypointFilter.NoWaypoints
            })

            pointAnnotationObserver.emitPoint(state.deviceCoordinates.toGeoPoint2dDegrees())

            // A new projection centred on the device coordinates is built for every state. The
            // click listener, view model and button callback all get this same instance.
            val projection = mapFactory.create(state.deviceCoordinates.toGeoPoint2dDegrees(), DEFAULT_SPAN_SIZE)
            views.map.setOnClickListener(buildMapClickListener(projection))

            mapViewModel.setProjection(projection)

            // Both callbacks are swapped here instead of resubscribing, so the Rx subscriptions
            // made in onResume stay valid.
            itemCallback = buildItemCallback(state)
            buttonClickCallback = buildButtonClickCallback(state, projection)
        })

        sharedMapSettingsViewModel.pageStateLiveData.observe(viewLifecycleOwner, Observer { settings ->
            val projectedMap = detailsViewModel.input?.position
                ?.let { position -> mapFactory.create(position.toGeoPoint2dDegrees(), DEFAULT_SPAN_SIZE) }

            val bounds = projectedMap?.getVisibleRect()
            if (bounds == null || settings == null) {
                return@Observer
            }

            findNavController().navigate(
                PositionDetailsFragmentDirections.actionPositionDetailsToMapSettings(
                    CoordinateHelpers.toParcelableGeoRect(bounds),
                    state = settings
                )
            )
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter so the destroyed view's list releases it. onViewCreated attaches a
        // new one when the view is recreated.
        views.fields.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // Ends click subscriptions and any pending waypoint save, so none of them fires while the
        // fragment is paused.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Both streams go through the dispatch methods, which read the current callback fields
        // when a click happens rather than when subscribing.
        disposables.add(
            detailsMenuController.itemClicks
                .subscribe(this::dispatchItemClick)
        )

        disposables.add(
            fieldListAdapter.buttonClicks
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::dispatchButtonClick)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets a large map size. The third argument is passed as false.
        applyMapSize(views, resources, false, MapSize.Large)
        views.toolbar.setNavigationOnClickListener { onNavigateUp(it) }
        detailsMenuController.setupMenu(views.toolbar)
        // Only the save-waypoint item is shown in the toolbar menu.
        DetailsMenuController.run { views.toolbar.showMenuItems(listOf(DetailsItem.SAVE_WAYPOINT)) }

        views.mapsButton.setOnClickListener { onMapSettingsClick(it) }

        navigationStartActionHandler = NavigationStartActionHandler(
            this@PositionDetailsFragment,
            viewLifecycleOwner,
            navigationMasterViewModel,
            NavigationStarterSource.DetailsPage
        )

        // Observers are bound to the view lifecycle, so they follow view creation and destruction,
        // not the fragment instance.
        viewLifecycleOwner.lifecycle.also { lifecycle ->
            lifecycle.addObserver(mapAnnotationObserver)
            lifecycle.addObserver(pointAnnotationObserver)
            lifecycle.addObserver(lineObserver)
            lifecycle.addObserver(mapCamera.createObserver(views.map, mapViewModel))
            lifecycle.addObserver(navigationStartActionHandler)
        }

        // Must be assigned here, before onActivityCreated and onResume read the lateinit field.
        fieldListAdapter = DetailsFieldListAdapter.attachTo(views.fields, 2, picasso = picasso)
    }

    private fun buildItemCallback(
        state: PositionDetailsState,
    ): (details: DetailsItem) -> Unit = { item ->
        when (item) {
            // Altitude is optional, so the waypoint may be saved without an elevation. Every other
            // menu item is ignored.
            DetailsItem.SAVE_WAYPOINT -> {
                saveWaypoint(state.deviceCoordinates.toGeoPoint2dDegrees(), state.deviceAltitude?.toDistance())
            }

            else -> Unit
        }
    }

    private fun buildButtonClickCallback(
        state: PositionDetailsState,
        projectedMap: MapView,
    ): (DetailsFieldListAdapter.ButtonClick) -> Unit = { button ->
        when (button) {
            // Starts navigation to a fixed position built from the captured state's device
            // coordinates. Every other button is ignored.
            DetailsFieldListAdapter.ButtonClick.NAVIGATE -> {
                navigationMasterViewModel.handleNavigationButtonClick(
                    FixedPosition(state.deviceCoordinates),
                    NavigationStarterSource.DetailsPage
                )
            }

            else -> Unit
        }
    }

    private fun saveWaypoint(location: GeoPoint2dDegrees, elevation: Distance?) {
        // The save is asynchronous. On success the new waypoint's UUID opens its details on the
        // main thread, and on error the failure is only logged. The disposable is held in
        // disposables, so onPause cancels a save still in flight.
        disposables.add(
            waypointRepository.saveWaypointAsync(
                location,
                elevation = elevation
            ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::openWaypointDetails, this::logError)
        )
    }

    private fun openWaypointDetails(uuid: UUID) {
        // The UUID is passed as a string together with a true flag.
        findNavController().navigate(
            PositionDetailsFragmentDirections.actionPositionDetailsToWaypointDetails(
                uuid.toString(),
                true
            )
        )
    }

    private fun logError(e: Throwable) {
        timber.log.Timber.e(e)
    }

    private fun buildMapClickListener(projectedMap: MapView): View.OnClickListener {
        // Captures the projection of the state that was current when the listener was set. Each
        // new state installs a new listener.
        return View.OnClickListener {
            openMapFullscreen(projectedMap, it)
        }
    }

    private fun openMapFullscreen(projectedMap: MapView, view: View) {
        // The full-screen map opens with the same centre and scale as the preview projection.
        MapFragment.start(
            requireActivity(),
            MapViewArguments(
                projectedMap.mapCenter.toParcelablePoint(),
                projectedMap.scale.toFloat()
            )
        )
    }

    private fun dispatchItemClick(item: DetailsItem) {
        itemCallback.invoke(item)
    }

    private fun dispatchButtonClick(button: DetailsFieldListAdapter.ButtonClick) {
        buttonClickCallback.invoke(button)
    }

    private fun onMapSettingsClick(view: View) {
        // Pushes the maps-settings page to the shared view model. Navigation only happens in the
        // pageStateLiveData observer, when it emits a non-null page state.
        sharedMapSettingsViewModel.pushPage(MapSettingsPageState.MapsSettings())
    }

    private fun onNavigateUp(view: View) {
        findNavController().navigateUp()
    }

    companion object {
        /**
         * Passed as the second argument to mapFactory.create wherever this fragment builds a
         * projection.
         */
        private const val DEFAULT_SPAN_SIZE = 12
    }
}
