/*
 * Shows a details screen for a geographic rectangle passed in navigation arguments: a map fitted
 * to the rectangle above a two-column list of data fields. onCreate builds the initial
 * FeatureDetailsModel, onViewCreated wires the toolbar, field adapter and lifecycle observers, and
 * onResume subscribes location, declination, unit, coordinate-visibility and device streams into
 * the state holder. The map projection is created only once the map view has a non-zero size, and
 * only then is the model relay bound to the field list. All subscriptions share one
 * CompositeDisposable that is cleared in onPause and refilled on the next onResume.
 */
package ui.features

import analytics.ExploreAnalytics
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.MapBinding
import app.details.DataFieldListBuilder
import app.details.DetailsFormatters
import app.details.DetailsMenuController
import app.details.MapInsets
import ui.features.details.CreateWaypointDialogFragment
import ui.features.details.FeaturesDetailFragmentArgs
import ui.features.details.FeatureDetailsFragmentDirections
import ui.features.details.FeatureDetailsStateHolder
import app.units.UnitPreferences as UnitsHelper
import geolocation.GeolocationManager
import geo3.GeoUtils
import geo3.MapView
import geo3.MapViewFactory
import geo3.Rect2
import geo3.deflate
import geo3.fitGeoRectToCopy
import geo3.mbrOf
import geo.center
import geo.rectCenter
import geo.toAngle
import geo.toDistance
import geo.toGeoPoint2dDegrees as toGeoPoint
import geo.toGeoRect
import geo.toParcelableGeoPoint
import geo.toParcelableGeoRect
import geo.toParcelableLength
import optional.toMaybeValue
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import location.ExploreLocationManager
import ui.lineedit.ErrorLogger
import app.map.ElevationService
import app.map.MapViewModel
import app.mapsettings.MapSettingsViewModelFactory
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.navigation.NavigationMasterViewModelFactory
import play.LocationRequest
import rx.LocationInfo
import app.units.UnitPreferences
import analytics4.EventTracker
import ui.details.DataFieldAdapterModel
import ui.details.DataFieldModelData
import ui.details.DetailsFieldListAdapter
import ui.details.DetailsItem
import ui.details.MapSize
import ui.map.MapLines
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import ui.navigationv2.model.NavigationItem
import ui.navigationv2.model.NavigationStarterSource
import ui.navigationv2.util.NavigationCapableDevicesHelper
import ui.navigationv2.util.NavigationStartActionHandler
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import app.ui.support.fragmentViewBinding
import androidx.navigation.fragment.findNavController
import com.jakewharton.rxbinding3.view.draws
import app.waypoint.WaypointRepository
import java.util.UUID

/**
 * Show details about a group of features.
 */
class FeaturesDetailFragment : BaseFragment(R.layout.details_activity),
    MapConfigProvider, CreateWaypointDialogFragment.WaypointAddListener {

    /**
     * Its filter is set in onCreate before the map observer is attached in onViewCreated.
     */
    @Inject
    lateinit var mapLines: MapLines

    @Inject
    lateinit var mapWaypoints: MapWaypoints

    /**
     * Used only by onWaypointAdded to persist a waypoint at the centre of the rectangle.
     */
    @Inject
    lateinit var featureDetailsRepository: WaypointRepository

    @Inject
    lateinit var locationSettings: GeolocationManager

    /**
     * Queried once in onCreate for the elevation at the rectangle's centre; a null result leaves
     * the model's elevation null.
     */
    @Inject
    lateinit var geoConverter: ElevationService

    @Inject
    lateinit var locationManager: ExploreLocationManager

    @Inject
    lateinit var analytics: EventTracker

    @Inject
    lateinit var mapLifecycleObserver: MapHostObserverFactory

    @Inject
    lateinit var unitsHelper: UnitsHelper

    @Inject
    lateinit var viewModelFactory: MapSettingsViewModelFactory

    @Inject
    lateinit var navigationRepository: NavigationMasterViewModelFactory

    @Inject
    lateinit var navigationCapableDevicesHelper: NavigationCapableDevicesHelper

    /**
     * Built in onViewCreated because it needs viewLifecycleOwner, so it must not be touched before
     * the view exists.
     */
    private lateinit var navigationStartActionHandler: NavigationStartActionHandler

    /**
     * Assigned in onViewCreated; onResume reads its buttonClicks, which is only safe because
     * onResume runs after the view has been created.
     */
    private lateinit var detailsFieldListAdapter: DetailsFieldListAdapter

    private lateinit var detailsViewModel: FeatureDetailsStateHolder

    private val views by fragmentViewBinding(MapBinding::bind)

    /**
     * Stays null until onMapLayoutReady runs, so onMapSettingsChanged ignores page-state changes
     * that arrive before the map has been laid out.
     */
    private var mapOverlay: MapView? = null

    @Inject
    @Suppress("LateinitUsage")
    lateinit var mapDisplayOptions: MapViewModel

    @Inject
    @Suppress("LateinitUsage")
    lateinit var mapSourceFactory: MapViewFactory

    @Inject
    @Suppress("LateinitUsage")
    lateinit var displayUnits: MapInsets

    @Inject
    lateinit var detailsCalculator: DetailsFormatters

    @Inject
    lateinit var coordinateSettings: UnitPreferences

    /**
     * Scoped to the activity, so the map settings page and this fragment see the same page state.
     */
    private val sharedMapSettingsViewModel by activityViewModels<MapSettingsSharedViewModel> {
        viewModelFactory.create(mapDisplayOptions)
    }

    private val navigationMasterViewModel by activityViewModels<NavigationMasterFragmentViewModel> {
        navigationRepository.createViewModelFactory()
    }

    private val navArgs by navArgs<FeaturesDetailFragmentArgs>()

    override val mapViewConfiguration = MapViewConfiguration.LineDetail

    private val toolbarController = DetailsMenuController()

    /**
     * Cleared rather than disposed in onPause, because a disposed CompositeDisposable would
     * immediately dispose anything added on the next onResume.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Normalises the two corner points into a bounding rectangle through mbrOf, so the model
        // holds a proper rectangle whichever corner the arguments put where.
        val mbrToDisplay = listOf(navArgs.mbr.topLeft.toGeoPoint(), navArgs.mbr.bottomRight.toGeoPoint()).mbrOf()
        val initialState = FeatureDetailsModel(
            mbr = mbrToDisplay.toParcelableGeoRect(),
            title = navArgs.title,
            datum = coordinateSettings.datum,
            elevation = geoConverter.elevationAt(navArgs.mbr.toGeoRect().center())?.toParcelableLength()
        )
        // Created in onCreate, before onViewCreated reads model.title for the toolbar.
        detailsViewModel = FeatureDetailsStateHolder(initialState)
        mapLines.filter = MapLines.Filter.EmptyFilter
        mapWaypoints.setFilter(MapWaypoints.WaypointFilter.NoWaypoints)
    }

    override fun onPause() {
        super.onPause()
        // Drops every subscription made in onResume and onMapLayoutReady, so that each resume
        // starts from an empty set and nothing is subscribed twice.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        disposables.add(
            toolbarController.itemClicks.observeOn(AndroidSchedulers.mainThread())
                .subscribe { onDetailsItemClicked(it) }
        )
        disposables.add(
            detailsFieldListAdapter.buttonClicks
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onFieldButtonClicked(it) }
        )
        // Waits for the first draw at which the map has a non-zero width and height, then takes
        // one event. A draw at size zero would produce invalid screen bounds for fitting the
        // rectangle.
        disposables.add(views.map.draws().filter { isMapSized() }.take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onMapLayoutReady(it) })
        // Requests a single low-power fix, seeded with the last known location. share() lets the
        // two derived streams below use one upstream subscription, so only one request is made.
        val itemList = locationManager.locationUpdates(
            LocationRequest(numUpdates = 1, priority = LocationRequest.Priority.LOW_POWER),
            locationManager.lastKnownLocation(),
            false
        ).share()
        val onError = Consumer<Throwable> { ErrorLogger.accept(it) }
        // distinctUntilChanged stops repeated identical points, such as a fix equal to the seed
        // location, from re-emitting into the state holder.
        disposables.add(
            itemList.map { getMapSourceOrDefault(it) }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailsViewModel.userLocation, onError))
        disposables.add(
            itemList.map { it.declination.toMaybeValue() }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailsViewModel.declination, onError))
        disposables.add(
            coordinateSettings.bearingReferenceObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailsViewModel.bearingReference, onError))
        disposables.add(
            coordinateSettings.distanceSystemObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailsViewModel.distanceSystem, onError))
        disposables.add(
            coordinateSettings.coordinateFormatObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailsViewModel.coordinateFormat, onError))
        // Feeds shouldHideCoordinate, which bindDetails uses to leave out the coordinate and
        // elevation rows.
        disposables.add(
            locationSettings.inChinaState
                .subscribe(
                    detailsViewModel.shouldHideCoordinate,
                    onError
                ))
        // Reduces the device list to a boolean, so only a change between none and some devices
        // matters to the NAVIGATE button.
        disposables.add(navigationCapableDevicesHelper.getNavigationCapableDevices()
            .map { it.isNotEmpty() }
            .subscribe(
                detailsViewModel.hasNavigationCapableDevices,
                onError
            ))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mapAndFieldsScroll is a nullable binding, so it exists only in some layout variants.
        // Only there is the map height fixed to a share of the screen height: with a ratio of 0.4
        // and a 2000 px screen, the map is 800 px tall.
        if (views.mapAndFieldsScroll != null) {
            views.map.layoutParams.height = (resources.displayMetrics.heightPixels * MapSize.Normal.ratio).toInt()
        }

        toolbarController.setupMenu(views.toolbar)
        // Restricts the toolbar menu to the single save-waypoint entry, which onDetailsItemClicked
        // handles.
        DetailsMenuController.run { views.toolbar.showMenuItems(listOf(DetailsItem.SAVE_WAYPOINT)) }
        views.mapsButton.setOnClickListener { onMapSettingsClicked(it) }
        views.toolbar.title = detailsViewModel.model.title
        views.toolbar.setNavigationOnClickListener { onNavigateUpClicked(it) }
        detailsFieldListAdapter = DetailsFieldListAdapter.attachTo(
            views.fields,
            columns = 2
        )

        navigationStartActionHandler = NavigationStartActionHandler(
            this,
            viewLifecycleOwner,
            navigationMasterViewModel,
            NavigationStarterSource.DetailsPage
        )

        // setup lifecycle observers for map and navigation handling on viewLifecycleOwner
        viewLifecycleOwner.lifecycle.run {
            // Both observers are tied to the view lifecycle, not the fragment's, so they stop when
            // the view is destroyed even if the fragment survives on the back stack.
            addObserver(mapLifecycleObserver.createObserver(views.map, mapDisplayOptions))
            addObserver(navigationStartActionHandler)
        }

        sharedMapSettingsViewModel.pageStateLiveData.observe(viewLifecycleOwner) { onMapSettingsChanged(it) }
    }

    private fun onWaypointCreated(id: UUID) {
        analytics.logEvent(
            ExploreAnalytics.Event.CreateEntity,
            ExploreAnalytics.Parameter.EntityType.Waypoint,
            ExploreAnalytics.Parameter.Context.MapFeature
        )
        findNavController().navigate(
            FeatureDetailsFragmentDirections.actionToWaypointDetails(
                uuid = id.toString(), isNew = true
            )
        )
    }

    /**
     * Runs once per resume, after the map has a real size. Both branches centre on the rectangle
     * and pass 12 to the factory. Only the non-square branch then fits the rectangle into the
     * map's bounds minus the large insets. In each branch the result is handed to
     * mapDisplayOptions as the projection.
     */
    private fun onMapLayoutReady(it: Unit) {
        val model = detailsViewModel.model
        mapOverlay = if (model.isSquare()) {
            mapSourceFactory.create(
                rectCenter(model.mbr.toGeoRect()),
                12
            ).also {
                mapDisplayOptions.setProjection(it)
            }
        } else {
            // leave room around the feature rectangle when fitting it to the map view
            val size = Rect2(views.map.width, views.map.height).deflate(displayUnits.largeMapInsets())
            // The factory receives the deflated bounds before create, and the same bounds are
            // passed to fitGeoRectToCopy, so both work from identical screen dimensions.
            mapSourceFactory.setScreenBounds(size)
            mapSourceFactory.create(
                rectCenter(model.mbr.toGeoRect()),
                12
            ).fitGeoRectToCopy(model.mbr.toGeoRect(), screenBounds = size).also {
                mapDisplayOptions.setProjection(it)
            }
        }
        // Field binding starts only here, so the list is first filled after the map projection has
        // been set.
        disposables.add(detailsViewModel.modelRelay.subscribe { bindDetails(it) })
    }

    /**
     * Called by CreateWaypointDialogFragment after the user confirms. The waypoint is saved at the
     * rectangle's centre, and navigation happens on the main thread once the repository returns
     * the new id.
     */
    override fun onWaypointAdded(model: FeatureDetailsModel) {
        disposables.add(
            featureDetailsRepository.saveWaypointAsync(
                location = rectCenter(model.mbr.toGeoRect()),
                elevation = model.elevation?.toDistance(),
                name = model.title
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { id -> onWaypointCreated(id) }
        )
    }

    private fun onDetailsItemClicked(it: DetailsItem?) {
        when (it) {
            DetailsItem.SAVE_WAYPOINT -> {
                // The dialog is shown with the child fragment manager; this fragment implements
                // its WaypointAddListener and receives onWaypointAdded.
                CreateWaypointDialogFragment.newInstance(detailsViewModel.model)
                    .show(childFragmentManager, "addWaypoint")
            }
            else -> Unit
        }
    }

    /**
     * Rebuilds the whole field list from scratch for every model emission. DataFieldListBuilder
     * appends entries to detailList in call order, and the filled list is then submitted to the
     * adapter in one step.
     */
    private fun bindDetails(model: FeatureDetailsModel) {
        val detailList = arrayListOf<DataFieldAdapterModel>()
        with(detailsCalculator) {
            val config = DataFieldListBuilder(
                coordinateFormatter = coordinateFormatter,
                elevationFormatter = elevationFormatter,
                distanceFormatter = distanceFormatter,
                durationFormatter = durationFormatter,
                speedFormatter = speedFormatter,
                dateFormatter = dateFormatter,
                bearingFormatter = bearingFormatter,
                addressListTextHelper = addressListTextHelper,
                collectionFormatter = collectionFormatter,
                lanviMexStringFormatter = lanviMexStringFormatter,
                resources = resources,
                context = context,
                bearingReference = model.bearingReference,
                coordinateFormat = model.coordinateFormat,
                datum = model.datum,
                distanceSystem = model.distanceSystem,
                hideIfNoData = true,
                list = detailList
            )
            // The NAVIGATE action button is added only while at least one navigation-capable
            // device is known; onFieldButtonClicked handles its clicks.
            if (model.hasNavigationCapableDevices) {
                config.addActionButtons(
                    primaryButtonType = DataFieldModelData.ActionButtonData.ActionButtonType.NAVIGATE
                )
            }

            val center = rectCenter(model.mbr.toGeoRect())
            if (!model.shouldHideCoordinate) {
                config.addCoordinateDisplayFullWidth(center)
                // The real elevation entry sits between two calls with null, and that order is the
                // order of the entries in detailList.
                config.addMapElevation(null)
                config.addMapElevation(
                    elevation = model.elevation?.toDistance()
                )
                config.addMapElevation(null)
            }

            // Distance needs a user location. Bearing below also needs a declination, because it
            // is given relative to the user's declination.
            if (model.userLocation != null) {
                config.addDistance(
                    mapLocation = center,
                    userLocation = model.userLocation.toGeoPoint()
                )
            }
            if (model.userLocation != null && model.declination != null) {
                config.addBearing(
                    position = center,
                    userLocation = model.userLocation.toGeoPoint(),
                    userDeclination = model.declination.toAngle()
                )
            }
        }
        detailsFieldListAdapter.submitWithDividers(detailList)
    }

    /**
     * Both dimensions must be positive; a view can draw before layout gives it a size.
     */
    private fun isMapSized() = views.map.run {
        width > 0 && height > 0
    }

    private fun onMapSettingsClicked(view: View) {
        sharedMapSettingsViewModel.pushPage(MapSettingsPageState.MapsSettings())
    }

    private fun onFieldButtonClicked(buttonClick: DetailsFieldListAdapter.ButtonClick?) {
        when (buttonClick) {
            DetailsFieldListAdapter.ButtonClick.NAVIGATE -> {
                // Starts navigation to a fixed point at the rectangle's centre, labelled with the
                // model title, from the details-page source.
                navigationMasterViewModel.handleNavigationButtonClick(
                    NavigationItem.FixedPosition(
                        rectCenter(detailsViewModel.model.mbr.toGeoRect()).toParcelableGeoPoint(),
                        detailsViewModel.model.title
                    ),
                    navigationStarterSource = NavigationStarterSource.DetailsPage
                )
            }
            else -> Unit
        }
    }

    private fun onNavigateUpClicked(view: View) {
        findNavController().popBackStack()
    }

    /**
     * Replaces a missing point with GeoUtils.empty(), because RxJava streams cannot carry null
     * values.
     */
    private fun getMapSourceOrDefault(it: LocationInfo) = it.point ?: GeoUtils.empty()

    /**
     * Opens map settings only when both a visible map rectangle and a page state are present, and
     * passes the map's current visible rectangle to the settings screen.
     */
    private fun onMapSettingsChanged(it: MapSettingsPageState?) {
        val point = mapOverlay?.getVisibleRect()
        if (point != null && it != null) {
            findNavController().navigate(
                FeatureDetailsFragmentDirections.actionToMapSettings(
                    mbr = point.toParcelableGeoRect(),
                    state = it
                )
            )
        }
    }
}
