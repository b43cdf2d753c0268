/*
 * Runs the main map screen. onViewCreated builds the view-bound controllers (map view controller,
 * gesture detector, scale bar, north-up button, bottom sheets, data-field grid) and the shared
 * location stream, and applies any navigation arguments to the stored camera state once. onResume
 * connects these controllers to location, device, settings and view-model streams, collecting
 * every subscription in disposables and flowSubscription; onPause tears them down and writes the
 * camera state back to the settings repository. Search, place details, map pick and navigation
 * sheets are child fragments found by tag, and their mode lives in the NorsaLio state view model
 * and the map mode state store, which back presses unwind one level at a time. Map item clicks,
 * menu items and child fragment callbacks end in NavController destinations or new activities.
 */
package ui.map

import analytics.ExploreAnalytics
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import prirovex.MapPriroVexCardControllerFactory
import prirovex.MapPriroVexSharedViewModelFactory
import base.BaseFragment
import app.collection.mapping.toNavigationRoute
import app.map2.MapNavigationActions
import com.garmin.android.apps.explore.R
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.mapengine.LanviMexOverlayLifecycleObserver
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapRenderedType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jakewharton.rxbinding3.view.globalLayouts
import com.jakewharton.rxbinding3.view.layoutChanges
import common.CourseEditorFeature
import app.settings3.OneShotValue
import app.remoteconfig.RemoteConfiguration
import app.binding.MapScreenBinding as MapFragmentBinding
import app.binding.ScaleBarBinding as ScaleBarFrameBinding
import app.devicefeatures.DeviceFeaturesModel
import app.devicefeatures.toParcelableUnitId
import devices.ExploreDeviceFeaturesDataSource
import devices.messages.MessengerIntegrationService
import app.map.LanviMexObserverFactory
import app.map2.MapConfigProvider
import engine.MapLayerProvider
import app.map.MapViewModel
import app.ui.support.MainActivityViewModelFactory
import app.ui.support.bind
import extensions.findNavControllerSafely
import app.ui.support.setVisibleOrHidden
import app.ui.support.unbind
import app.ui.support.fragmentViewBinding
import app.bearing.format.DistanceFormatter
import geo3.MapViewFactory
import geo.GeoPoint
import geo3.Rect2
import geo.asGeoPoint
import geo.invalidGeoPoint
import geo3.isValid
import app.ui.toGeoPoint
import geo.toParcelable
import geo.toParcelableLength
import geo.toParcelableGeoRect
import geo.toParcelableSpeed
import geo3.getScale
import geo3.toGeoPoint
import geolocation.GeolocationManager
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.rx2.awaitFirstOrDefault
import kotlinx.coroutines.withContext
import location.ExploreLocationManager
import location.LocationProvider
import location.LocationServicesState
import map.ElevationLookupSettingLifecycleObserver
import map.MapType
import map.download.ExploreMapDownloadManager
import map.download.MapDownloadService
import mappick.MapModeState
import mappick.MapModeStateStore
import mappick.MapPickBackHandler
import app.map.items.MapItem
import app.map.items.MapPickHolder
import app.map.items.CollectionItemListener
import app.map2.MapModeButtonBinder
import app.map2.MapPriroVexGestureFactory
import app.map2.MapFragmentArgs
import mapview.MapFragmentDirections
import mapview.MapHost
import app.map2.MapHostObserverFactory
import app.map2.MapInfoFieldsListFactory
import app.map2.MapMode
import app.map2.MapGestureDetector
import app.map2.NorthUpButton
import app.map2.ScaleBarController
import mapview.WaypointDetailsHost
import app.map2.toDestination
import app.map2.toGeoPoint
import app.map2.toMapMode
import app.map2.toScale
import measures.Angle
import measure.Length
import messagelocation.MessengerLocationHost
import app.navigation.NavigationStateHolder
import app.navigation.card.NavigationViewState
import app.navigation.NavigationMasterViewModelFactory
import app.norsalio.NorsaLioBottomSheetController
import app.norsalio.NorsaLioRepository
import app.norsalio.NorsaLioState
import app.norsalio.NorsaLioStateViewModel
import app.norsalio.NorsaLioFactoryProvider
import play.LocationRequest
import rx.LocationInfo
import app.units.UnitPreferences
import mapdownload.MapDownloadServiceHolder
import app.mapsettings.MapSettingsViewModelFactory
import analytics4.EventTracker
import ui.MainActivity
import ui.MainActivityViewModel
import ui.BoundServiceConnection
import ui.collection.collectionitems.CollectionItemModel
import ui.details.DetailsFieldListAdapter
import ui.details.position.PositionDetailsInputParameters
import ui.feedback.FeedbackTriggersRepository
import ui.gpx.GpxFeature
import ui.map.download.automatic.MapPriroVexCardController
import ui.map.download.automatic.MapPriroVexCardSourceView
import ui.map.download.automatic.MapPriroVexSharedViewModel
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import ui.map.pick.MapPickBottomSheetFragment
import ui.map.pick.MapPickCoordinator
import ui.navigation.model.NavigationStartArguments
import ui.navigationv2.NavigationCardViewController
import ui.navigationv2.NavigationCustomHeaderFragment
import ui.navigationv2.NavigationMasterFragment
import ui.navigationv2.model.NavigationItem
import ui.navigationv2.model.NavigationStarterSource
import ui.navigationv2.util.NavigationStartActionHandler
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import ui.navigationv2.viewmodel.PickerProperties
import ui.norsalio.AzureKeyVaultWorker
import ui.norsalio.NorsaLioPlaceDetailsSource
import ui.norsalio.NorsaLioPlaceFragment
import ui.norsalio.NorsaLioResultModel
import ui.norsalio.NorsaLioSearchFragment
import ui.norsalio.PageType
import updates.UpdateStatusRepository
import util.NetworkConnectionObserver
import util.SeenNewFeaturesRepository
import util.WhatsNewFeature
import app.waypoint.WaypointRepository
import logging.Logger2

/**
 * Hosts the map and acts as the callback target for the search, place, collection, messenger,
 * waypoint and map pick components it implements. onViewCreated must run before onResume, because
 * onResume reads lateinit fields that only onViewCreated assigns (the location stream, gesture
 * detector, locate-me binder and host lifecycle observer).
 */
class MapFragment : BaseFragment(R.layout.map_fragment), MapHost,
    NorsaLioSearchFragment.NorsaLioSearchListener, CollectionItemListener, MessengerLocationHost,
    NorsaLioPlaceFragment.Callback, WaypointDetailsHost, MapPickBackHandler {

    override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.MainMap

    /**
     * Layout binding for the layout id given to BaseFragment; every view access in this class,
     * including the scale bar holder below, goes through it.
     */
    private val views: MapFragmentBinding by fragmentViewBinding(MapFragmentBinding::bind)

    /**
     * Holds the Rx subscriptions made in onResume and the pending waypoint saves from
     * createWaypoint. onPause calls clear(), which disposes them but keeps the container usable,
     * so each resume starts from an empty set and subscriptions never pile up.
     */
    private val disposables = CompositeDisposable()

    /**
     * Single listener instance handed to every MapViewController built in onViewCreated; it turns
     * an unavailable user location into a location services check.
     */
    private val mapViewCallbacks = MapViewCallbacks()

    /**
     * Activity-scoped navigation state; its view state flow shows or hides the navigation sheet
     * and header, and its events drive the custom header picker.
     */
    private val navigationViewModel: NavigationMasterFragmentViewModel by activityViewModels {
        navigationViewModelFactoryProvider.createViewModelFactory()
    }

    /**
     * The factory reads the injected mapViewModel, so this delegate must not be touched before
     * injection; the first use is in onResume.
     */
    private val sharedMapSettingsViewModel: MapSettingsSharedViewModel by activityViewModels {
        sharedMapSettingsViewModelFactory.create(mapViewModel)
    }

    /**
     * Bound to the activity in onViewCreated and unbound in onDestroyView, so the binding follows
     * the view lifecycle; it is also wrapped for the PriroVex gesture listener.
     */
    private val mapDownloadServiceHolder =
        BoundServiceConnection.create<MapDownloadService, MapDownloadService.LocalBinder>()

    /**
     * Activity-scoped; onResume attaches its automatic download listeners to the map view model
     * and onPause cancels its jobs.
     */
    private val mapPriroVexSharedViewModel: MapPriroVexSharedViewModel by activityViewModels {
        mapPriroVexViewModelFactory.createFactory()
    }

    /**
     * Scoped to the activity through ownerProducer, so it is the same instance the hosting
     * activity and its other fragments get.
     */
    private val mainActivityViewModel: MainActivityViewModel by viewModels(ownerProducer = { requireActivity() }) {
        mainViewModelFactory.createFactory()
    }

    /**
     * Navigation arguments; read only on a fresh start (and again for the delayed map pick) to
     * position the camera.
     */
    private val mapFragmentArgs: MapFragmentArgs by navArgs()

    private val navigationMasterFragmentViewModel: NavigationMasterFragmentViewModel by activityViewModels {
        navigationMasterViewModelFactoryProvider.createViewModelFactory()
    }

    /**
     * Scoped to this fragment, not the activity. It holds the search and pick state that back
     * handling, both bottom sheet callbacks, the map view controller and the place and search
     * fragments work through.
     */
    private val norsaLioStateSharedViewModel: NorsaLioStateViewModel by viewModels(ownerProducer = { this }) {
        norsaLioStateViewModelFactory.provideFactory()
    }

    @Inject
    lateinit var feedbackTriggersRepository: FeedbackTriggersRepository

    @Inject
    lateinit var elevationLookupSettingLifecycleObserver: ElevationLookupSettingLifecycleObserver

    @Inject
    lateinit var unitPreferences: UnitPreferences

    @Inject
    lateinit var courseEditorFeature: CourseEditorFeature

    @Inject
    lateinit var seenNewFeaturesRepository: SeenNewFeaturesRepository

    @Inject
    lateinit var distanceFormatter: DistanceFormatter

    @Inject
    lateinit var locationManager: ExploreLocationManager

    @Inject
    lateinit var mapDataFieldsController: MapInfoFieldsListFactory

    @Inject
    lateinit var networkConnectionObserver: NetworkConnectionObserver

    /**
     * Scheduler whose enqueue runs once in onActivityCreated, only on a fresh start with the
     * search feature enabled.
     */
    @Inject
    lateinit var azureKeyVaultWorkerFactory: AzureKeyVaultWorker.AzureKeyVaultScheduler

    @Inject
    lateinit var mapPickWaypointIndexObserver: MapPickWaypointIndexObserver

    @Inject
    lateinit var mapPickInReachTrackPointIndexObserver: MapPickInReachTrackPointIndexObserver

    @Inject
    lateinit var mapPickMessageIndexObserver: MapPickMessageIndexObserver

    /**
     * Saves waypoints asynchronously; createWaypoint navigates to the details screen of the
     * returned id.
     */
    @Inject
    lateinit var waypointCreator: WaypointRepository

    /**
     * Supplies the in-China state used for the data-field span count and the check that hides
     * coordinates in the default field model.
     */
    @Inject
    lateinit var userCountryProvider: GeolocationManager

    @Inject
    lateinit var mapLayerProvider: MapLayerProvider

    /**
     * Its norsaLioEnabled flag gates the search button, the location feed and worker scheduling;
     * it also receives location updates and the visible projection rectangle.
     */
    @Inject
    lateinit var featureAccess: NorsaLioRepository

    @Inject
    lateinit var mapPriroVexCardFactory: MapPriroVexCardControllerFactory

    @Inject
    lateinit var mapPriroVexGestureFactory: MapPriroVexGestureFactory

    @Inject
    lateinit var exploreDeviceFeaturesDataSource: ExploreDeviceFeaturesDataSource

    @Inject
    lateinit var remoteConfig: RemoteConfiguration

    @Inject
    lateinit var mapModeStateStore: MapModeStateStore

    @Inject
    lateinit var mapPickHolder: MapPickHolder

    @Inject
    lateinit var mapViewModel: MapViewModel

    /**
     * Builds a projection from a point and a zoom value; used when a searched place is selected.
     */
    @Inject
    lateinit var mapCameraPositioner: MapViewFactory

    @Inject
    lateinit var analyticsTracker: EventTracker

    @Inject
    lateinit var mapAnnotationObserver: MapAnnotationObserver

    @Inject
    lateinit var gpxFeature: GpxFeature

    @Inject
    lateinit var mapHostFactory: MapHostObserverFactory

    @Inject
    lateinit var mapLineObserver: MapLineObserver

    @Inject
    lateinit var updateStatusRepository: UpdateStatusRepository

    @Inject
    lateinit var activeLineObserver: ActiveLineObserver

    @Inject
    lateinit var navigationViewModelFactoryProvider: NavigationMasterViewModelFactory

    @Inject
    lateinit var mapAnnotationController: MapAnnotationController

    @Inject
    lateinit var lanviMexObserverFactory: LanviMexObserverFactory

    @Inject
    lateinit var mapDownloadManager: ExploreMapDownloadManager

    /**
     * Persists the camera state across pauses and restarts, and also holds the refresh flag,
     * data-field and scale-bar visibility, the zoom-check flag and the last-viewed-location
     * timestamp.
     */
    @Inject
    lateinit var mapSettingsRepository: MapSettingsRepository

    @Inject
    lateinit var navigationCardFactory: NavigationStateHolder

    @Inject
    lateinit var sharedMapSettingsViewModelFactory: MapSettingsViewModelFactory

    @Inject
    lateinit var mapPriroVexViewModelFactory: MapPriroVexSharedViewModelFactory

    @Inject
    lateinit var mainViewModelFactory: MainActivityViewModelFactory

    @Inject
    lateinit var mapLinePoints: MapLinePoints

    @Inject
    lateinit var mapEngineConfig: MapConfigProvider

    @Inject
    lateinit var navigationMasterViewModelFactoryProvider: NavigationMasterViewModelFactory

    @Inject
    internal lateinit var norsaLioStateViewModelFactory: NorsaLioFactoryProvider

    /**
     * Created in onViewCreated; onSaveInstanceState falls back to a default model while it is
     * null.
     */
    private var mapInfoFieldsListener: MapInfoFieldsListListener? = null

    /**
     * Last raw fix from the location stream, saved in the instance state. It is the first choice
     * for the add-waypoint position and the only source of altitude there.
     */
    private var lastLocation: Location? = null

    /**
     * The nullable controllers below hold views and are set to null in onDestroyView; the lateinit
     * ones keep their last instance until the next onViewCreated replaces them.
     */
    private var norsaLioBottomSheetController: NorsaLioBottomSheetController? = null

    private var mapPriroVexCardController: MapPriroVexCardController? = null

    private lateinit var mapPriroVexGestureListener: MapPriroVexGestureListener

    private var mapPickBottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    private lateinit var mapGestureDetector: MapGestureDetector

    private var mapViewController: MapViewController? = null

    private lateinit var locateMeController: MapModeButtonBinder

    private var scaleBarController: ScaleBarController? = null

    private var rotationIndicatorController: NorthUpButton? = null

    private lateinit var mapHostLifecycleObserver: MapHostLifecycleObserver

    private var navigationCardViewController: NavigationCardViewController? = null

    /**
     * Round-tripped through the saved state bundle under its own name.
     */
    private var waitingForFirstPositionFix: Boolean = false

    /**
     * Becomes true once the navigation arguments have been applied to the camera, and is saved so
     * a recreated fragment does not apply them again.
     */
    private var argumentsConsumed: Boolean = false

    private var navigationStartArguments: NavigationStartArguments? = null

    /**
     * One shared location stream per view. share() lets onResume's subscribers and the data-field
     * listener run on a single upstream request while at least one of them is subscribed.
     */
    private lateinit var locationInfoWhenPermissionGranted: Observable<LocationInfo>

    /**
     * Point passed to the last navigation started from the map, saved and restored through
     * KEY_MAP_PICK_LOCATION.
     */
    private var selectedPointForNavigation: GeoPoint? = null

    /**
     * Set from the arguments on a fresh start and consumed by the first onResume, which schedules
     * the delayed pick and resets it.
     */
    private var pendingMapPick: Boolean = false

    private lateinit var addWaypointMenuItem: MenuItem

    /**
     * Internal so code outside this class in the module can reach the add-button menu.
     */
    internal lateinit var addButtonPopupMenu: PopupMenu

    private var navigationStartActionHandler: NavigationStartActionHandler? = null

    /**
     * Null until onStart has run; onStop restores the soft input mode only when a value was
     * captured.
     */
    private var norsaLioTitle: Int? = null

    /**
     * Unseen features from the last combine emission in initializeFlows; passed by name to the
     * what's new screen.
     */
    private var whatsNewFeatures: Set<WhatsNewFeature> = emptySet()

    /**
     * Parent job of the coroutines started by initializeFlows; cancelling it in onPause stops
     * every one of them.
     */
    private var flowSubscription: Job? = null

    /**
     * Reads through the binding on each access, so it always refers to the current view's scale
     * bar.
     */
    private val mapScaleBarViewHolder: ScaleBarFrameBinding
        get() = views.scaleBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? MainActivity)?.setCurrentNavGraph(R.id.nav_graph_map)
        // Runs on every creation, restored ones included, so neither a search state nor an active
        // map pick outlives recreation.
        clearNorsaLioState()
        // Removing a leftover search fragment is only done on a fresh start; a restored instance
        // keeps the child fragments the manager brings back.
        if (savedInstanceState == null) {
            hideNorsaLioSearch()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the bind call in onViewCreated.
        requireActivity().unbind(mapDownloadServiceHolder)
        scaleBarController = null
        mapPickBottomSheetBehavior = null
        norsaLioBottomSheetController = null
        rotationIndicatorController = null
        mapViewController = null
        // The navigation card and PriroVex card release their view frames first, before their
        // references are dropped.
        navigationCardViewController?.clearFrameReference()
        navigationCardViewController = null
        navigationStartActionHandler = null
        mapPriroVexCardController?.releaseFrame()
        mapPriroVexCardController = null
    }

    override fun onPause() {
        super.onPause()
        // Disposes everything onResume added, so the next resume can subscribe again without
        // duplicates.
        disposables.clear()
        flowSubscription?.cancel()
        flowSubscription = null
        // Cancels the shared view model's download jobs started through the listeners added in
        // onResume.
        mapPriroVexSharedViewModel.cancelJobs()
        // Clears any pick marker left on the map.
        mapAnnotationController.setPickLocation(null)
        // Saves the live camera state so onResume and checkLastViewedUserLocation start from where
        // the user left the map.
        mapViewController?.let {
            mapSettingsRepository.setMapState(it.mapState)
        }
    }

    override fun onResume() {
        super.onResume()
        // The observer is tied to viewLifecycleOwner. Earlier observers for the same view lifecycle
        // are removed before registering again on each resume.
        sharedMapSettingsViewModel.pageState.removeObservers(viewLifecycleOwner)
        sharedMapSettingsViewModel.pageState.observe(viewLifecycleOwner) { onMapSettingsStateChanged(it) }
        // Added on every resume; onPause cancels the jobs through cancelJobs.
        mapPriroVexSharedViewModel.addAutoMapDownloadListeners(mapViewModel)

        // Valid user positions only: a missing point becomes the invalid point and the filter
        // drops it, repeated points are suppressed, and replay(1).refCount() lets the location
        // subject and the skipUntil below share one subscription, with a late subscriber getting
        // the latest position.
        val userPosition = locationInfoWhenPermissionGranted
            .map(::extractLocationPoint)
            .filter(::isValidPoint)
            .distinctUntilChanged()
            .replay(1)
            .refCount()

        // Keeps lastLocation current on whatever thread the location stream emits on; there is no
        // observeOn here.
        disposables.add(
            locationInfoWhenPermissionGranted.subscribe(::updateLocation, ::logLocationInfoError)
        )
        disposables.add(
            userPosition.observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapViewController?.locationSubject, Consumer(::logLocationLookupError))
        )
        // combineLatest emits only after both sources have produced a value, then again on each
        // change. Example: provider P and no recording gives (P, false); when a recording starts,
        // (P, true) follows without a new location.
        disposables.add(
            Observable.combineLatest(
                locationInfoWhenPermissionGranted.map(::getLocationProvider).distinctUntilChanged(),
                exploreDeviceFeaturesDataSource.deviceState.map(::isCurrentlyRecording).distinctUntilChanged(),
                BiFunction { locationProvider: LocationProvider, isCurrentlyRecording: Boolean ->
                    pairLocationWithRecording(locationProvider, isCurrentlyRecording)
                }
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapViewController?.locationProviderSubject, Consumer(::logRecordingError))
        )
        // The coordinate system of each fix, deduplicated, feeds the controller so the map can
        // follow a coordinate system change.
        disposables.add(
            locationInfoWhenPermissionGranted.map(::getCoordinateSystem).distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapViewController?.coordinateSystemSubject, Consumer(::logCountryError))
        )
        // The flag is read at each resume, so a change in feature access takes effect on the next
        // resume.
        if (featureAccess.norsaLioEnabled) {
            disposables.add(
                locationInfoWhenPermissionGranted.distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(featureAccess.locationObserver, ::logFeaturesError)
            )
        }
        // Each true value triggers one render and resets the flag; see onRefreshRequested.
        disposables.add(mapSettingsRepository.getShouldRefreshMapViewObservable().subscribe(::onRefreshRequested))
        disposables.add(
            mapSettingsRepository.getDataFieldsVisibleObservable().subscribe(::updateDataFieldsVisibility, ::logVisibilityError)
        )
        // When the resource disallows the scale bar, its visibility stream is not observed at all.
        if (shouldShowScaleBar()) {
            disposables.add(
                mapSettingsRepository.getScaleBarVisibleObservable().subscribe(::updateScaleBarVisibility, ::logScaleBarError)
            )
        }
        disposables.add(
            mapLayerProvider.layers().distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapViewController?.mapLayersConsumer(), Consumer(::logMapLayerError))
        )
        // Drives the data-field span count; a null value leaves it unchanged.
        disposables.add(
            userCountryProvider.inChinaState.observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onChinaModeChanged, ::logUserCountryError)
        )

        // doOnEach checks location services for every click notification, even ones skipUntil then
        // drops, so a user with services off is sent to settings before any position is known.
        val locateMeClicks = locateMeController.cycleEvents
            .doOnEach(::checkLocationServices)
            .skipUntil(userPosition)
            .observeOn(AndroidSchedulers.mainThread())
        val errorConsumer = Consumer<Throwable>(::logMapSizeError)
        // Gestures, locate-me clicks and the north-up button become one command stream; share()
        // keeps a single subscription to the merged sources.
        val mapCommands = Observable.merge(
            mapGestureDetector.events,
            locateMeClicks,
            rotationIndicatorController?.events
        ).share()
        disposables.add(mapCommands.subscribe(mapViewController?.mapCommandConsumer(), errorConsumer))
        // The controller's map mode updates the locate-me button's look, closing the loop with the
        // click stream above.
        mapViewController?.let { controller ->
            disposables.add(
                controller.mapModeObservable.subscribe(locateMeController.mapModeConsumer, errorConsumer)
            )
        }
        // Projection changes feed both the scale bar and the search feature's visible-area
        // observer.
        disposables.add(mapViewModel.projectionChanges.subscribe(scaleBarController?.projectionFlow, errorConsumer))
        disposables.add(mapViewModel.projectionChanges.subscribe(featureAccess.rectObserver, errorConsumer))
        disposables.add(views.mapView.layoutChanges().subscribe(scaleBarController?.mapMovedFlow, errorConsumer))
        // Every global layout passes the map view's current size to the map view model; see
        // updateMapSize.
        disposables.add(views.mapView.globalLayouts().subscribe(::updateMapSize, ::logViewportError))
        disposables.add(
            mapScaleBarViewHolder.scaleBar.layoutChanges()
                .subscribe(scaleBarController?.scaleBarMovedFlow, errorConsumer)
        )
        disposables.add(unitPreferences.distanceSystemObservable.subscribe(scaleBarController?.distanceSystemFlow, errorConsumer))
        // Each distinct map mode either shows or hides the map pick sheet; see onMapModeChanged.
        disposables.add(
            mapModeStateStore.stateObservable().distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onMapModeChanged, ::logMapModeError)
        )
        disposables.addAll(
            mapHostLifecycleObserver.observePicks().doOnError(::logHostError).subscribe(),
            mapViewController?.subscribeToNorsaLio()
        )
        // May recentre asynchronously on the last known point; restoreState below applies the
        // stored camera right away, and the coroutine restores again later if it recentres.
        checkLastViewedUserLocation()
        mapViewController?.restoreState(mapSettingsRepository.getMapState())
        // Map pick indices from the search state open the matching result's place details.
        disposables.add(
            norsaLioStateSharedViewModel.stateStream.observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onMapPickIndexChanged)
        )
        // Added only when the controller exists and returns a subscription.
        norsaLioBottomSheetController?.observeState()?.let { disposables.add(it) }
        mapViewController?.let { disposables.add(it.subscribeToMapPicks()) }
        // Each emission reports whether any map packages are installed; see
        // onElevationSettingChanged for the zoom reset.
        disposables.add(mapDownloadManager.hasInstalledPackages().subscribe(::onElevationSettingChanged))
        mainActivityViewModel.checkLocationServices()
        // Started after the Rx subscriptions; onPause cancels the job.
        flowSubscription = initializeFlows()

        // Fires at most once per fragment: the pick at the argument point runs 1000 ms later on a
        // timer thread, which posts back to the UI thread, and the flag is reset even when the
        // arguments hold no point.
        if (pendingMapPick) {
            val point = mapFragmentArgs.toGeoPoint()
            if (point != null) {
                Timer("Trigger Map Pick", false).schedule(object : TimerTask() {
                    override fun run() {
                        // activity and mapViewController may be null by then, in which case
                        // nothing is picked.
                        activity?.runOnUiThread { mapViewController?.pickAt(point) }
                    }
                }, 1000L)
            }
            pendingMapPick = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            // Each key written here is read back in onViewCreated with the same name.
            putBoolean("waitingForFirstPositionFix", waitingForFirstPositionFix)

            // save state of info fields
            val fieldsState = mapInfoFieldsListener?.currentModel ?: MapInfoFieldModel()
            putParcelable("infoFieldState", fieldsState)
            putParcelable("lastLocation", lastLocation)
            putBoolean(KEY_CONSUMED_ARGS, argumentsConsumed)
            putParcelable(KEY_NAVIGATION_START_ARGS, navigationStartArguments)
            // A null point is stored as null and restored as null.
            putParcelable(KEY_MAP_PICK_LOCATION, selectedPointForNavigation?.toParcelable())
        }
    }

    override fun onStart() {
        super.onStart()
        // norsaLioTitle holds the window's previous soft input mode. onStop restores it, so
        // ADJUST_NOTHING applies only while this fragment is started.
        norsaLioTitle = activity?.window?.attributes?.softInputMode
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    override fun onStop() {
        super.onStop()
        // Restores the mode captured in onStart.
        norsaLioTitle?.let {
            activity?.window?.setSoftInputMode(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the unbind in onDestroyView.
        requireActivity().bind(mapDownloadServiceHolder)

        // Restores navigation and pick state before the argument check below, so argumentsConsumed
        // reflects the saved bundle.
        if (savedInstanceState != null) {
            argumentsConsumed = savedInstanceState.getBoolean(KEY_CONSUMED_ARGS)
            navigationStartArguments =
                savedInstanceState.getParcelable(KEY_NAVIGATION_START_ARGS)
            selectedPointForNavigation =
                savedInstanceState.getParcelable<ParcelableGeoPoint2d>(KEY_MAP_PICK_LOCATION)
                    ?.asGeoPoint()
        }
        // Arguments are applied only on a fresh view with arguments present and not yet consumed.
        // When the view is recreated on the same fragment instance without a bundle, the field is
        // still true and the arguments are skipped.
        if (savedInstanceState == null && arguments != null && !argumentsConsumed) {
            val targetLocation = mapFragmentArgs.toGeoPoint()
            val targetZoom = mapFragmentArgs.toScale()
            val targetOrientation = mapFragmentArgs.toMapMode()
            pendingMapPick = mapFragmentArgs.openMapPick

            // Apply the requested camera position before the map renders
            val currentCameraState = mapSettingsRepository.getMapState()
            // Example: arguments with a location and a zoom but no orientation yield the stored
            // state with the new scale, then the new center, then an unlocked map mode.
            var newCameraState = if (targetZoom != null) {
                currentCameraState.withScale(targetZoom)
            } else {
                currentCameraState
            }
            if (targetLocation != null) {
                newCameraState = newCameraState.withCenter(targetLocation)
            }
            if (targetOrientation != null) {
                // Unlocked mode with an angle that evaluates to zero, keeping the saved map mode
                // or falling back to LOCKED_NORTH_UP.
                newCameraState = newCameraState.withMapMode(targetOrientation)
            } else if (targetLocation != null) {
                // A target location without an explicit orientation faces north
                newCameraState = newCameraState.withMapMode(
                    MapMode.UnlockedMode(
                        Angle(0 * 0.017453292519943295),
                        newCameraState.savedMapMode ?: SavedMapMode.LOCKED_NORTH_UP
                    )
                )
            }
            // Writes only on a real change, so arguments equal to the stored camera leave the
            // repository alone.
            if (currentCameraState != newCameraState) {
                mapSettingsRepository.setMapState(newCameraState)
            }

            // Save navigation arguments for later
            navigationStartArguments = arguments?.getParcelable(KEY_NAVIGATION_START_ARGS)
            argumentsConsumed = true
        } else {
            // Covers restores and already-consumed arguments, so recreation never repeats the map
            // pick.
            pendingMapPick = false
        }

        // Lets the status bar guideline follow the system top inset; see onInsetsApplied.
        ViewCompat.setOnApplyWindowInsetsListener(views.mapCoordinator, ::onInsetsApplied)

        scaleBarController = ScaleBarController(requireContext(), mapScaleBarViewHolder, views.mapView, distanceFormatter)

        // Defaults to false on a fresh start.
        waitingForFirstPositionFix = savedInstanceState?.getBoolean("waitingForFirstPositionFix")
            ?: false

        views.settingsButton.setOnClickListener(::onSettingsButtonClicked)

        addButtonPopupMenu = PopupMenu(requireContext(), views.addButton).apply {
            inflate(R.menu.map_add_button_menu)
            // The course item's title comes from code, overriding whatever the menu resource sets.
            menu.findItem(R.id.menuItemAddCourse).title = getString(R.string.label_create_course)
            setOnMenuItemClickListener(::onAddButtonMenuItemSelected)
        }

        // Kept so onAddButtonClicked can enable or disable it after checking location.
        addWaypointMenuItem = addButtonPopupMenu.menu.findItem(R.id.menuItemAddWaypoint)
        views.addButton.setOnClickListener(::onAddButtonClicked)

        val bottomSheetAnim = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Every state change updates the collapsed flag, so any state other than collapsed
                // reports false.
                norsaLioStateSharedViewModel.setSheetCollapsed(newState == BottomSheetBehavior.STATE_COLLAPSED)
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED ->
                        norsaLioStateSharedViewModel.clearSelection()

                    // Hiding clears the selection and ends search mode, which also lets back
                    // presses pass through again.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        norsaLioStateSharedViewModel.clearSelection()
                        norsaLioStateSharedViewModel.state = NorsaLioState.None
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        }
        norsaLioBottomSheetController =
            NorsaLioBottomSheetController(views.norsaLioBottomSheet, bottomSheetAnim, resources, norsaLioStateSharedViewModel)

        views.mapSearchButton.setOnClickListener(::onMapSearchClicked)
        // Without the search feature the button is hidden.
        views.mapSearchButton.setVisibleOrHidden(featureAccess.norsaLioEnabled)

        // Starts hidden, and skipCollapsed makes it move straight between hidden and expanded.
        mapPickBottomSheetBehavior = BottomSheetBehavior.from(views.mapPickBottomSheet).apply {
            state = BottomSheetBehavior.STATE_HIDDEN
            isHideable = true
            skipCollapsed = true
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // A hide by drag resets the map mode to Idle; the resulting onMapModeChanged
                    // call hides an already hidden sheet, so no loop follows.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        mapModeStateStore.setState(MapModeState.Idle)
                    }
                }
            })
        }

        // Forty percent of the display height, the same share computeOverlayBounds reserves; for
        // example 2000 px gives an 800 px sheet.
        views.mapPickBottomSheet.layoutParams.height =
            (resources.displayMetrics.heightPixels * 0.4).roundToInt()

        mapGestureDetector = MapGestureDetector(requireContext())

        // Touch events go to the gesture detector, and its return value tells the view whether the
        // event was consumed.
        views.mapView.setOnTouchListener(::onMapTouched)
        views.touchInterceptView?.setOnClickListener(::onNorsaLioSheetClicked)

        views.mapView.setOnGenericMotionListener(mapGestureDetector)

        rotationIndicatorController = NorthUpButton(views.rotationIndicator)

        // The pixel argument is 24 dp converted with the display density, for example 72 px at
        // density 3.0.
        mapViewController = MapViewController(
            rotationIndicatorController,
            null,
            mapViewModel,
            mapAnnotationController,
            views.mapView,
            mapPickHolder,
            computeOverlayBounds(),
            (24 * resources.displayMetrics.density).roundToInt(),
            norsaLioStateSharedViewModel,
        ).also { it.listener = mapViewCallbacks }

        locateMeController = MapModeButtonBinder(views.locateMeButton)

        // Show the user's position once the first location is known
        viewLifecycleOwner.lifecycleScope.launch {
            // Skips the arrow update when no last known location exists. The recording flag comes
            // from the first device state, or false if the stream ends without one.
            val locationInfo = locationManager.getLastKnownLocationForUserSuspend() ?: return@launch
            val isRecording = exploreDeviceFeaturesDataSource.deviceState
                .map { it.currentRecording.any() }
                .awaitFirstOrDefault(false)
            mapAnnotationController.setUserLocation(locationInfo.point ?: invalidGeoPoint())
            mapAnnotationController.updatePositionArrow(
                locationInfo.provider == LocationProvider.GarminDevice,
                isRecording,
            )
        }
        // Runs at once with the cached point; the coroutine above later overrides it with the
        // fuller location info.
        mapAnnotationController.setUserLocation(locationManager.lastKnownPoint)

        val adapter = DetailsFieldListAdapter.attachTo(
            views.dataFieldsRecyclerView,
            dataColumns(),
            true,
            GridLayoutManager(requireContext(), dataColumns()),
        )

        // One-second interval with a fastest interval of 1000 ms / 10 = 100 ms, at high accuracy.
        val locationRequest = LocationRequest(
            interval = TimeUnit.SECONDS.toMillis(1),
            fastestInterval = TimeUnit.SECONDS.toMillis(1) / 10,
            priority = LocationRequest.Priority.HIGH_ACCURACY,
        )
        // Must be restored before the stream is built, because the stream receives it as its
        // starting location.
        lastLocation = savedInstanceState?.getParcelable("lastLocation")
        locationInfoWhenPermissionGranted = locationManager.locationUpdates(
            locationRequest,
            lastLocation,
            true
        ).share()
        val fieldsState =
            savedInstanceState?.getParcelable<MapInfoFieldModel>("infoFieldState")
                ?: MapInfoFieldModel(shouldHideCoordinate = userCountryProvider.hasChinaCountry())
        mapLinePoints.setFilter(MapLinePoints.LinePointFilter.AllCollectionsFilter)

        mapInfoFieldsListener = mapDataFieldsController.createFieldsListener(
            locationInfoWhenPermissionGranted,
            views.dataFieldsRecyclerView.layoutChanges().startWith(Unit),
            adapter,
            fieldsState,
        )

        mapHostLifecycleObserver = mapHostFactory.createObserver(views.mapView, mapViewModel)

        mapPriroVexCardController =
            mapPriroVexCardFactory.create(
                views.mapPriroVexSheet,
                views.mapPriroVexPaddingView,
                childFragmentManager,
                viewLifecycleOwner.lifecycleScope,
                mapPriroVexSharedViewModel,
                MapPriroVexCardSourceView.MapPage,
                norsaLioStateSharedViewModel,
            )
        mapPriroVexGestureListener =
            mapPriroVexGestureFactory.createGestureListener(
                mapViewModel,
                MapDownloadServiceHolder(mapDownloadServiceHolder),
            )

        // Holds the sheet only weakly, so the controller does not keep the view alive.
        navigationCardViewController = NavigationCardViewController(
            navigationViewModel,
            navigationCardFactory,
            viewLifecycleOwner.lifecycleScope,
            resources,
            WeakReference(views.navigationPickBottomSheet),
            requireActivity()
        )
        navigationStartActionHandler = NavigationStartActionHandler(
            this,
            viewLifecycleOwner,
            navigationMasterFragmentViewModel,
            NavigationStarterSource.MapPage
        )
        // add observers
        val lifecycle = viewLifecycleOwner.lifecycle
        // Each observer joins the view lifecycle, so it follows this view's creation and
        // destruction rather than the fragment's.
        lifecycle.addObserver(mapInfoFieldsListener!!)
        lifecycle.addObserver(mapAnnotationObserver)
        lifecycle.addObserver(mapLineObserver)
        lifecycle.addObserver(activeLineObserver)
        lifecycle.addObserver(mapPickWaypointIndexObserver)
        lifecycle.addObserver(mapPickMessageIndexObserver)
        lifecycle.addObserver(mapPickInReachTrackPointIndexObserver)
        lifecycle.addObserver(elevationLookupSettingLifecycleObserver)
        lifecycle.addObserver(mapHostLifecycleObserver)
        mapPriroVexCardController?.let { lifecycle.addObserver(it) }
        lifecycle.addObserver(mapPriroVexGestureListener)
        navigationCardViewController?.let { lifecycle.addObserver(it) }
        navigationStartActionHandler?.let { lifecycle.addObserver(it) }
        registerLanviMexObserver()

        views.whatsNewButton.setOnClickListener(::onWhatsNewClicked)

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Every settings relay emission asks the map to render again; the collection ends when
            // the view lifecycle scope is cancelled.
            sharedMapSettingsViewModel.settingsRelay.asFlow()
                .map { views.mapView.requestRender() }
                .flowOn(Dispatchers.Main)
                .collect()
        }

        // launchWhenStarted suspends collection while the fragment is below STARTED; an Idle
        // navigation state removes the custom header.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            navigationViewModel.navigationViewStateFlow.collect { state ->
                if (state == NavigationViewState.Idle) {
                    hideNavigationCustomHeader()
                }
            }
        }
        // Both streams carry one-shot values, so a new observer after recreation does not replay
        // an event already taken.
        navigationViewModel.pickerEventsLiveData.observe(viewLifecycleOwner, ::onPickerPropertiesChanged)
        navigationViewModel.navigationCloseEvents.observe(viewLifecycleOwner, ::onNavigationStateChanged)
    }

    /**
     * Turns a tapped map item into an action. A new waypoint is saved and logged; every other
     * handled type navigates to its details screen, and unlisted types are ignored.
     */
    override fun onMapItemClicked(item: MapItem) {
        when (item) {
            is MapItem.NewWaypoint -> {
                createWaypoint(item.coordinate, item.elevation)
                analyticsTracker.logEvent(
                    ExploreAnalytics.Event.CreateEntity,
                    ExploreAnalytics.Parameter.EntityType.Waypoint,
                    ExploreAnalytics.Parameter.Context.MapPick
                )
            }

            is MapItem.UserData -> {
                val direction = MapNavigationActions.toNavigationRoute(item.collectionItemModel)

                findNavControllerSafely().navigate(direction)
            }

            is MapItem.CurrentActivity ->
                findNavControllerSafely().navigate(
                    MapFragmentDirections.actionToCurrentActivityDetails(
                        item.deviceUnitId.value.toLong(),
                        ActiveLine.Type.CurrentRecording.toString()
                    )
                )

            is MapItem.Navigation ->
                findNavControllerSafely().navigate(
                    MapFragmentDirections.actionToCurrentActivityDetails(
                        item.deviceUnitId.value.toLong(),
                        item.lineType.toString()
                    )
                )

            is MapItem.InReachTrackPoint -> {
                // Track points without a position are ignored.
                item.position?.let { point ->
                    findNavControllerSafely().navigate(
                        MapFragmentDirections.actionToPositionDetails(
                            positionDetailsInputParameters = PositionDetailsInputParameters(
                                position = point.toParcelable(),
                                pageTitleRes = R.string.label_inreach_track_point,
                                saveAsWaypointVisible = false,
                                date = item.timestamp,
                                speed = item.speed?.toParcelableSpeed(),
                                unitId = item.deviceUnitId.toParcelableUnitId(),
                                elevation = item.elevation?.toParcelableLength()
                            )
                        )
                    )
                }
            }

            is MapItem.Asset ->
                findNavControllerSafely().navigate(
                    MapFragmentDirections.actionToAssetDetails(
                        item.model.summary.trackingIndex.toInt(),
                        item.model.unitId.value.toLong(),
                        item.model.summary.assetStreamRowId?.longValue ?: 0L
                    )
                )

            is MapItem.InReachMessage ->
                findNavControllerSafely().navigate(
                    MapFragmentDirections.actionToMessageDetails(
                        uuid = item.messageUuid.toString()
                    )
                )

            else -> {}
        }
    }

    /**
     * Builds the messenger's send-reference-point intent for the point and optional elevation, and
     * starts it from the activity.
     */
    override fun sendPointToMessenger(point: GeoPoint, elevationMeters: Double?) {
        val intent =
            MessengerIntegrationService.createSendReferencePointIntent(
                requireContext(),
                point,
                elevationMeters
            )
        requireActivity().startActivity(intent)
    }

    override fun onCollectionSelected(collectionModel: NorsaLioResultModel) {
        val collectionId = collectionModel.id
        // Results without an id are ignored.
        if (collectionId != null) {
            findNavControllerSafely().navigate(
                MapFragmentDirections.actionToCollectionFragment(collectionId)
            )
        }
    }

    override fun onCollectionItemClicked(collectionItem: CollectionItemModel) {
        findNavControllerSafely().navigate(MapNavigationActions.toNavigationRoute(collectionItem))
    }

    /**
     * Leaves search and pick mode first, remembers the point so it survives recreation, then
     * starts navigation to a fixed position in the view lifecycle scope.
     */
    fun onNavigateToPoint(point: GeoPoint, locationName: String?) {
        clearNorsaLioState()
        selectedPointForNavigation = point
        viewLifecycleOwner.lifecycleScope.launch {
            navigationMasterFragmentViewModel.startNavigationFromApp(NavigationItem.FixedPosition(point.toParcelable()))
        }
    }

    /**
     * Claims the back press while search is in any state other than None or the map mode is not
     * Idle. Example: state Collapsed with mode Idle returns true; None with Idle returns false.
     */
    override fun overridesBackPress(): Boolean {
        val isPickStateIdle = norsaLioStateSharedViewModel.state == NorsaLioState.None
        val isMapStateActive = mapModeStateStore.currentState() != MapModeState.Idle
        return !isPickStateIdle || isMapStateActive
    }

    /**
     * Steps back one level: Collapsed ends search; search results return to the collapsed search;
     * place details return to suggestions or to the results, depending on where they came from.
     * Independently of that, a picking or selected map mode returns to Idle.
     */
    override fun handleBackPress() {
        val pickState = norsaLioStateSharedViewModel.state
        if (pickState is NorsaLioState.Collapsed) {
            norsaLioStateSharedViewModel.state = NorsaLioState.None
        } else if (pickState is NorsaLioState.SearchResultsOnMap) {
            showNorsaLioSearch(NorsaLioState.Collapsed)
        } else if (pickState is NorsaLioState.PlaceDetails) {
            when (pickState.source) {
                NorsaLioPlaceDetailsSource.AUTO_SUGGEST_RESULTS -> {
                    showNorsaLioSearch(NorsaLioState.Collapsed)
                }
                NorsaLioPlaceDetailsSource.SEARCH_RESULTS -> {
                    showNorsaLioSearch(NorsaLioState.SearchResultsOnMap(norsaLioStateSharedViewModel.results))
                }
                NorsaLioPlaceDetailsSource.MAP_PICK -> {
                    showNorsaLioSearch(NorsaLioState.SearchResultsOnMap(norsaLioStateSharedViewModel.results))
                }
                else -> {
                }
            }
        }

        val currentState = mapModeStateStore.currentState()
        if (currentState is MapModeState.Picking || currentState is MapModeState.Selected) {
            mapModeStateStore.setState(MapModeState.Idle)
        }
    }

    override fun onSearchFocused() {
        showNorsaLioSearch(NorsaLioState.Collapsed)
    }

    override fun onSearchCancelled() {
        norsaLioStateSharedViewModel.state = NorsaLioState.None
    }

    /**
     * Same destination as onWaypointCreated but without recording a feedback trigger.
     */
    override fun openWaypointDetails(waypointUuid: UUID) {
        findNavControllerSafely().navigate(
            MapFragmentDirections.actionToWaypointDetails(
                key = waypointUuid.toString(),
                isCreationFlow = true
            )
        )
    }

    override fun onSearchResults(searchResults: List<NorsaLioResultModel>) {
        showNorsaLioSearch(NorsaLioState.SearchResultsOnMap(searchResults))
    }

    override fun onLibraryItemSelected(libraryModel: NorsaLioResultModel) {
        // Destinations that map to null are ignored.
        MapNavigationActions.toDestination(libraryModel)?.also(findNavControllerSafely()::navigate)
    }

    override fun onPlaceSelected(placeResultModel: NorsaLioResultModel, source: NorsaLioPlaceDetailsSource) {
        // Unlocks the map before moving the camera to the place at zoom 12, then opens its
        // details.
        mapViewController?.unlockMap()
        mapViewModel.setProjection(
            mapCameraPositioner.create(placeResultModel.position.asGeoPoint(), 12)
        )
        showPlaceDetails2(placeResultModel, source)
    }

    /**
     * Callers may ask only after the host observer holds a pick coordinator; the !! throws
     * otherwise.
     */
    override fun getPickCoordinator(): MapPickCoordinator =
        mapHostLifecycleObserver.pickCoordinator!!

    override fun observeRenderResults(): Observable<List<MapRenderedType>> {
        return mapViewModel.renderResults
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once per fresh start, never after a restore, and only with the search feature
        // enabled.
        if (savedInstanceState == null && featureAccess.norsaLioEnabled) {
            azureKeyVaultWorkerFactory.enqueue()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the GPX request with a returned Uri. The GPX module's import screen
        // imports the file and reports its result.
        if (requestCode == IMPORT_GPX_ACTIVITY_REQUEST && data != null) {
            data.data?.let { gpxFileUri ->
                gpxFeature.openGpxFile(gpxFileUri) { intent ->
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Registers the overlay observer unfiltered on the view lifecycle, so it follows view creation
     * and destruction like the other observers.
     */
    private fun registerLanviMexObserver() {
        viewLifecycleOwner.lifecycle.addObserver(
            lanviMexObserverFactory.createObserver(LanviMexOverlayLifecycleObserver.Filter.Unfiltered)
        )
    }

    private fun dataColumns(): Int {
        return resources.getInteger(R.integer.map_data_field_columns)
    }

    /**
     * Null when the recycler uses a non-grid layout manager.
     */
    private fun dataLayoutManager() =
        views.dataFieldsRecyclerView.layoutManager as? GridLayoutManager

    private fun shouldShowScaleBar(): Boolean {
        return resources.getBoolean(R.bool.allow_map_scale_bar)
    }

    /**
     * Saves asynchronously and handles the result on the main thread by opening the new waypoint's
     * details. Errors are logged. The subscription is in disposables, so a pause before completion
     * disposes it and the navigation does not happen.
     */
    private fun createWaypoint(point: GeoPoint, elevation: Length?) {
        disposables.add(
            waypointCreator.saveWaypointAsync(point, elevation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ waypointUuid -> onWaypointCreated(waypointUuid) }, { Logger2.logException(it) })
        )
    }

    /**
     * Screen area kept free of map buttons and the pick sheet. Example with a 1080x2000 screen, 48
     * px button, 16 px start margin, 24 px top margin and 56 px bottom bar: left 64, right 1016,
     * top 24, bottom 2000 - (56 + 800) = 1144.
     */
    private fun computeOverlayBounds(): Rect2 {
        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels
        val mapUiSpacing = resources.getDimensionPixelSize(R.dimen.map_top_button_width)
        val openButtonMarginTop = resources.getDimensionPixelSize(R.dimen.map_top_button_margin_top)
        val openButtonMarginStart =
            resources.getDimensionPixelSize(R.dimen.map_top_button_margin_start_end)
        val bottomNavigationHeight =
            resources.getDimensionPixelSize(R.dimen.bottom_navigation_height)

        // Leave room for the map pick sheet, which takes 40% of the screen height
        val bottomSheetPeekHeight = (screenHeight * 0.4).roundToInt()

        val boundsLeft = openButtonMarginStart + mapUiSpacing
        val boundsRight = screenWidth - boundsLeft
        val boundsTop = openButtonMarginTop
        val boundsBottom = screenHeight - (bottomNavigationHeight + bottomSheetPeekHeight)

        return Rect2(boundsLeft, boundsTop, boundsRight, boundsBottom)
    }

    /**
     * Sets the scale to 16, writes only when it changes, then applies the stored state to the live
     * map.
     */
    private fun zoomToDefaultLevel() {
        val currentCameraState = mapSettingsRepository.getMapState()
        val newCameraState = currentCameraState.withScale(16.0f)
        if (currentCameraState != newCameraState) {
            mapSettingsRepository.setMapState(newCameraState)
        }
        mapViewController?.restoreState(mapSettingsRepository.getMapState())
    }

    /**
     * Returns true only when services are Active. Otherwise it opens the location settings once
     * the fragment is started, using the fragment's scope, not the view's.
     */
    private fun checkLocationServicesAvailability(): Boolean {
        val locationServicesState: LocationServicesState = locationManager.servicesState()
        lifecycleScope.launchWhenStarted {
            if (locationServicesState != LocationServicesState.Active) {
                openLocationSettings()
            }
        }
        return locationServicesState == LocationServicesState.Active
    }

    private fun hideMapPickSheet() {
        mapPickBottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    internal fun hideMapPickProgress() {
        views.mapPickProgress.progressContainer.visibility = View.GONE
    }

    /**
     * Adds the navigation fragment only when none is tagged, so repeated non-idle states do not
     * stack copies; commitNow attaches it before the container becomes visible.
     */
    private fun showNavigationPickSheet(item: NavigationItem? = null) {
        val transaction = childFragmentManager
        if (transaction.findFragmentByTag("navigation") == null) {
            val navigationPickFragment = NavigationMasterFragment.newInstance(item)
            transaction.beginTransaction()
                .add(R.id.navigationPickBottomSheet, navigationPickFragment, "navigation")
                .commitNow()
            views.navigationPickBottomSheet.setVisibleOrHidden(true)
        }
    }

    /**
     * Hides the container first, then removes the fragment synchronously if one exists.
     */
    private fun hideNavigationSheet() {
        val transaction = childFragmentManager
        views.navigationPickBottomSheet.visibility = View.GONE
        val pickNavigationFragment = transaction.findFragmentByTag("navigation")
        if (pickNavigationFragment != null) {
            transaction.beginTransaction().remove(pickNavigationFragment).commitNow()
        }
    }

    /**
     * Ends search mode before adding the pick fragment. commit() is asynchronous, so the sheet may
     * expand before the fragment is attached.
     */
    private fun showMapPickSheet() {
        norsaLioStateSharedViewModel.state = NorsaLioState.None
        val transaction = childFragmentManager
        if (transaction.findFragmentByTag("mapPick") == null) {
            val mapPickFragment = MapPickBottomSheetFragment.create()
            transaction.beginTransaction()
                .add(R.id.mapPickBottomSheet, mapPickFragment, "mapPick")
                .commit()
        }
        mapPickBottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun openMapSettings(mapSettingsState: MapSettingsPageState) {
        // Passes the current visible map rectangle along with the requested page.
        findNavControllerSafely().navigate(
            MapFragmentDirections.actionToMapSettings(
                mapViewModel.projection.getVisibleRect().toParcelableGeoRect(),
                pageState = mapSettingsState
            )
        )
    }

    /**
     * Replaces the sheet content with the place fragment and records the position and source,
     * which handleBackPress later uses to choose where to return.
     */
    private fun showPlaceDetails2(
        model: NorsaLioResultModel,
        source: NorsaLioPlaceDetailsSource
    ) {
        val transaction = childFragmentManager
        val norsaLioPlaceFragment = NorsaLioPlaceFragment.newInstance(model)
        // The place fragment goes on the back stack under "norsaLioPlace". That is the name
        // showNorsaLioSearch pops.
        transaction.beginTransaction()
            .addToBackStack("norsaLioPlace")
            .replace(R.id.norsaLioBottomSheet, norsaLioPlaceFragment, "norsaLioPlace")
            .commit()
        norsaLioStateSharedViewModel.state = NorsaLioState.PlaceDetails(model.position.asGeoPoint(), source)
    }

    /**
     * Only one header picker at a time; the touch intercept view shown with it closes navigation
     * when tapped.
     */
    private fun showCustomHeaderPicker(properties: PickerProperties) {
        val transaction = childFragmentManager
        val isCustomHeaderPickerHidden =
            (transaction.findFragmentByTag("navigationCustomHeader") == null)
        if (isCustomHeaderPickerHidden) {
            val navigationPickFragment = NavigationCustomHeaderFragment.newInstance(properties)
            transaction.beginTransaction()
                .add(R.id.navigationCardHeaderPicker, navigationPickFragment, "navigationCustomHeader")
                .commitNow()
            views.navigationCardHeaderPicker?.setVisibleOrHidden(true)
            views.touchInterceptView?.setVisibleOrHidden(true)
        }
    }

    /**
     * Hides the header and intercept views, then removes the fragment synchronously if present.
     */
    private fun hideNavigationCustomHeader() {
        val transaction = childFragmentManager
        views.navigationCardHeaderPicker?.setVisibleOrHidden(false)
        views.touchInterceptView?.setVisibleOrHidden(false)
        val pickNavigationFragment = transaction.findFragmentByTag("navigationCustomHeader")
        if (pickNavigationFragment != null) {
            transaction.beginTransaction().remove(pickNavigationFragment).commitNow()
        }
    }

    /**
     * Pops the place fragment and everything above it, adds the search fragment if missing, then
     * records the new state. popBackStack is asynchronous, so the pop runs after this method
     * returns.
     */
    private fun showNorsaLioSearch(state: NorsaLioState) {
        mapModeStateStore.setState(MapModeState.Idle)
        val transaction = childFragmentManager
        transaction.popBackStack("norsaLioPlace", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        if (transaction.findFragmentByTag("norsaLioSearch") == null) {
            val searchFragment = NorsaLioSearchFragment.newInstance(PageType.MAP)
            transaction.beginTransaction()
                .add(R.id.norsaLioBottomSheet, searchFragment, "norsaLioSearch")
                .commit()
        }

        norsaLioStateSharedViewModel.state = state
    }

    /**
     * Starts course creation from the current center and scale: the tutorial when the line editor
     * is disabled, otherwise the line editor with a new random id and the zoom as a one-element
     * array.
     */
    private fun startNavigationToPoint() {
        val center = mapViewModel.projection.mapCenter
        val zoom = mapViewModel.projection.getScale()

        val direction = if (!courseEditorFeature.isLineEditorEnabled()) {
            MapFragmentDirections.actionToCourseTutorialMap(center.toParcelable(), zoom)
        } else {
            MapFragmentDirections.actionToLineEdit(
                center.toParcelable(),
                UUID.randomUUID().toString(),
                floatArrayOf(zoom),
                true,
            )
        }

        findNavControllerSafely().navigate(direction)
    }

    private fun getExploreWhatsNewFeaturesListFlow(): Flow<List<WhatsNewFeature>> =
        mapDownloadManager.isMapUpdateAvailable(MapType.OSM16)
            .distinctUntilChanged()
            .map { mapStatus -> WhatsNewFeature.values().filter { it.isSupportedBy(mapStatus) } }

    /**
     * All three collectors are children of the returned job and run only while the view is at
     * least RESUMED.
     */
    private fun initializeFlows(): Job = viewLifecycleOwner.lifecycleScope.launch {
        navigationViewModel.navigationViewStateFlow
            .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
            .onEach { state ->
                if (state != NavigationViewState.Idle) {
                    // Non-idle states show the sheet; showNavigationPickSheet adds it only once.
                    showNavigationPickSheet()
                } else {
                    hideNavigationSheet()
                }
            }
            .launchIn(this)
        // Each successful update status hides the map pick progress indicator.
        updateStatusRepository.statusFlow()
            .filter { it.isSuccess }
            .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
            .onEach { hideMapPickProgress() }
            .launchIn(this)
        // Example: supported features [A, B] with {A} seen yield {B}, so the button becomes
        // visible; an empty set hides it.
        combine(
            seenNewFeaturesRepository.seenNewFeaturesFlow,
            getExploreWhatsNewFeaturesListFlow()
        ) { seenFeatures, features -> features.filterNot { it in seenFeatures }.toSet() }
            .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
            .onEach { unseenFeatures ->
                setWhatsNewFeatures(unseenFeatures)
                views.whatsNewButton.setVisibleOrHidden(unseenFeatures.isNotEmpty())
            }
            .launchIn(this)
    }

    /**
     * Recentres only when the time since the last viewed location is at least the timeout.
     * Example: a 600000 ms timeout and a view 700000 ms ago cause a recentre. The timestamp is not
     * updated here.
     */
    private fun checkLastViewedUserLocation() {
        if (Date().time - mapSettingsRepository.timestampLastViewedLocation >=
            mapSettingsRepository.refreshTimeoutMillis
        ) {
            viewLifecycleOwner.lifecycleScope.launch {
                // Reads the cached point off the main thread; invalid points turn into null and
                // leave the camera as it is.
                val location = withContext(Dispatchers.IO) {
                    locationManager.lastKnownPoint.takeIf { it.isValid() }
                }
                if (location != null) {
                    val currentState = mapSettingsRepository.getMapState()
                    mapSettingsRepository.setMapState(currentState.withCenter(location))
                    mapViewController?.restoreState(mapSettingsRepository.getMapState())
                }
            }
        }
    }

    private fun hideNorsaLioSearch() {
        val transaction = childFragmentManager

        val norsaLioSearch = transaction.findFragmentByTag("norsaLioSearch")
        if (norsaLioSearch != null) {
            transaction.beginTransaction().remove(norsaLioSearch).commitNow()
        }
    }

    /**
     * Resets both mode stores; the map mode going to Idle also hides the pick sheet through
     * onMapModeChanged.
     */
    private fun clearNorsaLioState() {
        mapModeStateStore.setState(MapModeState.Idle)
        norsaLioStateSharedViewModel.state = NorsaLioState.None
    }

    internal fun openLocationSettings() {
        startActivityForResult(
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
            REQUEST_CODE_LOCATION_SETTINGS
        )
    }

    /**
     * Used with isValidPoint in onResume, so fixes without a point are turned into the invalid
     * point and then dropped.
     */
    private fun extractLocationPoint(it: LocationInfo): GeoPoint {
        return it.point ?: invalidGeoPoint()
    }

    private fun isValidPoint(it: GeoPoint): Boolean {
        return it.isValid()
    }

    private fun updateLocation(locationInfo: LocationInfo) {
        lastLocation = locationInfo.location
    }

    private fun getLocationProvider(it: LocationInfo): LocationProvider {
        return it.provider
    }

    private fun isCurrentlyRecording(it: DeviceFeaturesModel): Boolean {
        return it.currentRecording.any()
    }

    private fun pairLocationWithRecording(
        locationProvider: LocationProvider,
        isCurrentlyRecording: Boolean
    ): Pair<LocationProvider, Boolean> {
        return locationProvider to isCurrentlyRecording
    }

    private fun getCoordinateSystem(it: LocationInfo): GeoCoordinateSystem {
        // Reads the coordinate system of the fix's point for the deduplicated stream in onResume.
        return it.point.coordinateSystem
    }

    /**
     * This and the handlers below pass the throwable to Logger2 so each subscription reports
     * through its own method.
     */
    private fun logLocationInfoError(e2: Throwable) {
        Logger2.logException(e2)
    }

    private fun logLocationLookupError(e2: Throwable) {
        Logger2.logException(e2)
    }

    private fun logRecordingError(e2: Throwable) {
        Logger2.logException(e2)
    }

    private fun logCountryError(e2: Throwable) {
        Logger2.logException(e2)
    }

    private fun logFeaturesError(e2: Throwable) {
        Logger2.logException(e2)
    }

    private fun logVisibilityError(e2: Throwable) {
        Logger2.logException(e2)
    }

    private fun logScaleBarError(e2: Throwable) {
        Logger2.logException(e2)
    }

    private fun logMapLayerError(e2: Throwable) {
        Logger2.logException(e2)
    }

    private fun logUserCountryError(e2: Throwable) {
        // Unlike the other handlers, this one logs a failure with a message.
        Logger2.logFailure(e2, "Failed to get user's country in Map Fragment page")
    }

    private fun logViewportError(e2: Throwable) {
        Logger2.logException(e2)
    }

    private fun logMapSizeError(e2: Throwable) {
        Logger2.logException(e2)
    }

    private fun logMapModeError(e2: Throwable) {
        Logger2.logException(e2)
    }

    private fun logHostError(e2: Throwable) {
        Logger2.logException(e2)
    }

    private fun updateMapSize(unit: Unit) {
        // The emitted value is ignored; the current size is read from the view on each layout.
        mapViewModel.applyInput(Rect2(views.mapView.width, views.mapView.height))
    }

    private fun checkLocationServices(notification: io.reactivex.Notification<*>) {
        // Runs the check for its side effect only; both the notification and the result are
        // ignored.
        checkLocationServicesAvailability()
    }

    private fun updateDataFieldsVisibility(show: Boolean) {
        views.dataFieldsGroup.setVisibleOrHidden(show)
    }

    private fun updateScaleBarVisibility(show: Boolean) {
        views.scaleBar.root.setVisibleOrHidden(show)
    }

    private fun onChinaModeChanged(isChina: Boolean?) {
        val layoutManager = dataLayoutManager() ?: return
        when (isChina) {
            // China uses its own column count from resources; otherwise the standard count
            // returns.
            true -> layoutManager.spanCount = resources.getInteger(R.integer.map_data_field_china)
            false -> layoutManager.spanCount = dataColumns()
            null -> {
            }
        }
    }

    private fun onRefreshRequested(shouldRefresh: Boolean) {
        if (shouldRefresh) {
            // Resets the flag before rendering, so the false value that follows is ignored and
            // each request renders once.
            mapSettingsRepository.shouldRefreshMapViewConsumer.accept(false)
            views.mapView.requestRender()
        }
    }

    private fun onMapPickIndexChanged(state: NorsaLioState) {
        if (state is NorsaLioState.MapPick) {
            // Indices outside the current results are ignored.
            norsaLioStateSharedViewModel.results.getOrNull(state.index.toInt())?.also {
                showPlaceDetails2(
                    model = it,
                    source = NorsaLioPlaceDetailsSource.MAP_PICK
                )
            }
        }
    }

    private fun onElevationSettingChanged(enabled: Boolean) {
        // Resets the zoom to 16 once when no packages are installed and the check is still
        // pending, then clears the pending flag.
        if (!enabled && mapSettingsRepository.isZoomCheckNeeded()) {
            zoomToDefaultLevel()
            mapSettingsRepository.setZoomCheckNeeded(false)
        }
    }

    /**
     * Always reports the item as handled.
     */
    private fun onAddButtonMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menuItemAddCourse -> startNavigationToPoint()

            R.id.menuItemAddWaypoint -> {
                // Prefer the last fix, then the last known point, then the map center
                val (position, altitude) = lastLocation?.let { location ->
                    location.toGeoPoint()
                        .takeIf { it.isValid() }
                        ?.let { point ->
                            point to location.altitude
                                .takeIf { location.hasAltitude() }
                                ?.let { Length(it * 1.0) }
                        }
                }
                    ?: locationManager.lastKnownPoint
                        .takeIf { it.isValid() }
                        ?.let { it to null }
                    ?: (mapViewModel.projection.mapCenter to null)

                // All three sources invalid means no waypoint; the user is sent to check location
                // services instead.
                if (!position.isValid()) {
                    checkLocationServicesAvailability()
                } else {
                    createWaypoint(position, altitude)
                    analyticsTracker.logEvent(
                        ExploreAnalytics.Event.CreateEntity,
                        ExploreAnalytics.Parameter.EntityType.Waypoint,
                        ExploreAnalytics.Parameter.Context.MapControlUserLocation
                    )
                }
            }

            R.id.menuItemImportGpx -> {
                // Opens a document of any type but narrowed by the GPX feature's MIME types; the
                // result returns in onActivityResult.
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    type = "*/*"
                    putExtra(Intent.EXTRA_MIME_TYPES, GpxFeature.mimeTypes())
                }

                startActivityForResult(intent, IMPORT_GPX_ACTIVITY_REQUEST)
            }
        }
        return true
    }

    private fun updateImportGpxVisibility(
        presence:
        GpxFeature.Presence, menu: Menu
    ) {
        // Exhaustive over both presence values.
        val shouldShow = when (presence) {
            GpxFeature.Presence.INSTALLED -> true
            GpxFeature.Presence.NOT_INSTALLED -> false
        }
        menu.findItem(R.id.menuItemImportGpx)?.isVisible = shouldShow
    }

    private fun onAddButtonClicked(view: View) {
        // The menu is shown first; item visibility and enabled state are updated after it opens.
        addButtonPopupMenu.show()
        lifecycleScope.launch {
            updateImportGpxVisibility(gpxFeature.presence, addButtonPopupMenu.menu)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Waits for the first location info; until then the waypoint item keeps its previous
            // enabled state.
            val locationInfo = locationInfoWhenPermissionGranted.awaitFirst()
            addWaypointMenuItem.isEnabled =
                locationInfo.point != null || mapViewModel.projection.mapCenter.isValid()
        }
    }

    private fun onMapSearchClicked(view: View) {
        // Closes any open navigation before opening the collapsed search.
        navigationViewModel.emitCloseEvent()
        showNorsaLioSearch(NorsaLioState.Collapsed)
    }

    private fun onNorsaLioSheetClicked(view: View) {
        navigationViewModel.emitCloseEvent()
    }

    private fun onMapTouched(view: View, motionEvent: MotionEvent): Boolean {
        return mapGestureDetector.handleTouch(motionEvent)
    }

    private fun onInsetsApplied(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Moves the status bar guideline to the top system inset and consumes the insets so
        // children do not apply them again.
        views.statusBarPlaceholder.setGuidelineBegin(insets.systemWindowInsetTop)
        return insets.consumeSystemWindowInsets()
    }

    private fun onWhatsNewClicked(view: View) {
        findNavControllerSafely().navigate(
            MapFragmentDirections.actionToWhatsNew(
                whatsNewFeatures.map(WhatsNewFeature::name).toTypedArray()
            )
        )
    }

    internal fun setWhatsNewFeatures(newWhatsNewFeatures: Set<WhatsNewFeature>) {
        whatsNewFeatures = newWhatsNewFeatures
    }

    private fun onMapModeChanged(state: MapModeState) {
        if (state is MapModeState.Idle) {
            hideMapPickSheet()
        } else {
            showMapPickSheet()
        }
    }

    override fun onWaypointCreated(waypointUuid: UUID) {
        feedbackTriggersRepository.recordTriggerEvent(FeedbackTriggersRepository.TriggerEvent.WaypointAdded)
        findNavControllerSafely().navigate(
            MapFragmentDirections.actionToWaypointDetails(
                key = waypointUuid.toString(),
                isCreationFlow = true
            )
        )
    }

    private fun onPickerPropertiesChanged(event: OneShotValue<PickerProperties>) {
        // take() yields the value only once; the header picker opens only in portrait.
        event.take()?.let {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                showCustomHeaderPicker(it)
            }
        }
    }

    private fun onNavigationStateChanged(event: OneShotValue<Unit>) {
        if (event.take() != null)
            hideNavigationCustomHeader()
    }

    private fun onSettingsButtonClicked(view: View) {
        // The page state observer registered in onResume then opens the settings screen.
        sharedMapSettingsViewModel.pushPage(MapSettingsPageState.Default)
    }

    private fun onMapSettingsStateChanged(state: MapSettingsPageState?) {
        if (state != null) {
            openMapSettings(mapSettingsState = state)
        }
    }

    private inner class MapViewCallbacks : MapViewController.Listener {
        /**
         * Called by the map view controller when it has no user location.
         */
        override fun onUserLocationUnavailable() {
            checkLocationServicesAvailability()
        }
    }

    companion object {
        private const val REQUEST_CODE_LOCATION_SETTINGS = 2
        private const val IMPORT_GPX_ACTIVITY_REQUEST = 0
        private const val KEY_CONSUMED_ARGS = "KEY_CONSUMED_ARGS"
        private const val KEY_NAVIGATION_START_ARGS = "navigationStartArguments"
        private const val KEY_MAP_PICK_LOCATION = "selectedPointForNavigation"

        fun start(context: Context, mapViewArguments: MapViewArguments?): Unit =
            context.run {
                Intent(
                    Intent.ACTION_VIEW,
                    if (mapViewArguments != null) {
                        Uri.parse(
                            "explore://map/${mapViewArguments.center.latitude}/" +
                                    "${mapViewArguments.center.longitude}/" +
                                    "${mapViewArguments.center.coordinateSystem}/" +
                                    "${mapViewArguments.scale}"
                        )
                    } else {
                        Uri.parse("explore://map/")
                    }
                )
                    .apply { `package` = packageName }
                    .run { startActivity(this) }
            }
    }
}
