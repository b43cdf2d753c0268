/*
 * Shows a map on which the user picks a point, displays the pick's coordinate and elevation, and
 * returns the point with an optional label to the previous screen. onViewCreated builds the
 * gesture detector, mode button binder, MapViewController and lifecycle observers, and binds the
 * download service. onResume then wires the Rx streams: gestures and mode cycles become map
 * commands, pick states combined with unit settings become MapItems, and phone locations feed the
 * location subject. onPause clears those streams and saves the map state. A pick sets
 * selectedPoint, which shows the save action; saving opens a TextInputDialog, and onTextEntered
 * pops back with the Bundle from createArguments.
 */
package ui.map.select

import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.map.MapStateStore
import app.map.RegionSettingsSource
import com.garmin.android.apps.explore.R
import com.garmin.mapengine.MapAnnotationController
import app.map2.MapPriroVexGestureFactory
import app.map2.MapConfigProvider
import app.map2.MapGestureDetector
import app.map2.MapHostObserverFactory
import app.map2.MapModeButtonBinder
import com.jakewharton.rxbinding3.view.layoutChanges
import app.map.download.BackPressHandler
import prirovex.MapPriroVexCardControllerFactory
import prirovex.MapPriroVexSharedViewModelFactory
import app.norsalio.NorsaLioStateViewModel
import location.ExploreLocationManager
import map.download.MapDownloadService
import geo3.Bearing
import geo3.BearingProvider
import geo3.toParcelable
import app.dortezo.FragmentNavigator
import play.LocationRequest
import geo3.Rect2
import app.units.UnitPreferences
import app.bearing.format.CoordinateFormatter
import io.reactivex.Observable
import rx.LocationInfo
import app.map.items.MapItem
import app.map.items.MapPickHolder
import app.map.items.MapPickItemsBuilder
import app.map.items.PickEvent
import app.dialog.TextInputDialog
import ui.BoundServiceConnection
import ui.map.MapPriroVexGestureListener
import ui.map.MapHostLifecycleObserver
import ui.map.MapPickWaypointIndexObserver
import ui.map.MapSettingsRepository
import ui.map.MapViewConfiguration
import ui.map.MapViewController
import ui.map.download.automatic.MapPriroVexCardController
import ui.map.download.automatic.MapPriroVexCardSourceView
import ui.map.download.automatic.MapPriroVexSharedViewModel
import ui.settings.units.UnitSettings
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import io.reactivex.disposables.CompositeDisposable
import mapdownload.MapDownloadServiceHolder
import app.ui.support.bind
import androidx.navigation.fragment.findNavController
import app.ui.support.setStartDrawableWithTint
import app.ui.support.setVisibleOrHidden
import app.ui.support.unbind
import app.ui.support.fragmentViewBinding
import base.BaseFragment
import javax.inject.Inject
import kotlin.math.roundToInt
import java.util.concurrent.TimeUnit
import app.binding.MapLayoutBinding as ViewsBinding

/**
 * Acts as the MapConfigProvider through mapViewConfiguration, the TextInputListener through
 * onTextEntered, and the BackPressHandler through overridesBackPress and handleBackPress.
 */
class SelectFromMapFragment :
    BaseFragment(R.layout.select_from_map_fragment),
    MapConfigProvider,
    TextInputDialog.TextInputListener,
    BackPressHandler {

    /**
     * A mutable holder handed to MapViewController as its BearingProvider. bearing starts null,
     * and timeoutSeconds is one minute converted to seconds, which is 60.
     */
    class BearingSource : BearingProvider {
        override var bearing: Bearing? = null
        var timeoutSeconds = TimeUnit.MINUTES.toSeconds(1)
    }

    @Inject
    lateinit var pointSearcher: MapPickItemsBuilder

    @Inject
    lateinit var unitSettingsProvider: UnitPreferences

    @Inject
    lateinit var coordinateFormatter: CoordinateFormatter

    @Inject
    lateinit var mapRendererFactory: MapHostObserverFactory

    /**
     * Not injected: onViewCreated creates it from mapRendererFactory, and onResume calls
     * observePicks on it, so onViewCreated must run first.
     */
    lateinit var hostLifecycleObserver: MapHostLifecycleObserver

    @Inject
    lateinit var downloadCardFactory: MapPriroVexCardControllerFactory

    /**
     * Created in onViewCreated and released and nulled in onDestroyView, so it lives only as long
     * as the view.
     */
    private var downloadCardController: MapPriroVexCardController? = null

    @Inject
    lateinit var gestureListenerFactory: MapPriroVexGestureFactory

    private var downloadGestureListener: MapPriroVexGestureListener? = null

    @Inject
    lateinit var viewModelFactory: MapPriroVexSharedViewModelFactory

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance. It is
     * created lazily with the factory from the injected viewModelFactory.
     */
    private val sharedViewModel: MapPriroVexSharedViewModel by activityViewModels {
        viewModelFactory.createFactory()
    }

    /**
     * Bound in onViewCreated and unbound in onDestroyView. The lambda casts the received binder to
     * MapDownloadService.LocalBinder. The gesture listener reaches the service through a
     * MapDownloadServiceHolder wrapping this connection.
     */
    private val downloadServiceConnection =
        BoundServiceConnection(MapDownloadService::class.java) {
            it as MapDownloadService.LocalBinder
        }

    /**
     * These lateinit fields are assigned in onViewCreated. onResume and onPause read them and
     * would throw if they ran before it.
     */
    private lateinit var mapGestureDetector: MapGestureDetector
    private lateinit var modeButtonBinder: MapModeButtonBinder
    private lateinit var mapViewController: MapViewController
    /**
     * Stays null until a pick yields a NewWaypoint. It is written to the saved state and read back
     * at the end of onViewCreated. onTextEntered copies it with the entered label.
     */
    private var selectedPoint: SelectedPoint? = null

    @Inject
    lateinit var locationManager: ExploreLocationManager

    @Inject
    lateinit var registry: RegionSettingsSource

    @Inject
    lateinit var annotationController: MapAnnotationController

    @Inject
    lateinit var pickWaypointIndexObserver: MapPickWaypointIndexObserver

    @Inject
    lateinit var settingsRepository: MapSettingsRepository

    @Inject
    lateinit var mapProvider: MapStateStore

    @Inject
    lateinit var navigationProvider: MapPickHolder

    private val views by fragmentViewBinding(ViewsBinding::bind)
    /**
     * Cleared rather than disposed in onPause, so the same container can take new subscriptions on
     * the next onResume.
     */
    private val disposables = CompositeDisposable()
    private val bearingSource = BearingSource()

    override val mapViewConfiguration = MapViewConfiguration.SelectPoint

    /**
     * Unbinds the service and releases the card's frame while the activity is still reachable,
     * then drops both view-bound helpers.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireActivity().unbind(downloadServiceConnection)
        downloadCardController?.releaseFrame()
        downloadCardController = null
        downloadGestureListener = null
    }

    /**
     * Subscriptions stop before the state is persisted, so the saved mapState is the one the next
     * onResume restores.
     */
    override fun onPause() {
        super.onPause()
        disposables.clear()
        settingsRepository.setMapState(mapViewController.mapState)
    }

    override fun onResume() {
        super.onResume()
        // Gesture events and locate-button cycle events share one consumer, so both kinds of
        // command reach mapViewController in arrival order.
        disposables.add(
            Observable.merge(mapGestureDetector.events, modeButtonBinder.cycleEvents)
                .subscribe(mapViewController.mapCommandConsumer(), ::onError)
        )
        // Whatever scale was saved is replaced by 16f, so every resume opens at that scale with
        // the saved remaining state.
        mapViewController.restoreState(settingsRepository.getMapState().withScale(16f))

        disposables.add(
            mapViewController.mapModeObservable
                .subscribe(modeButtonBinder.mapModeConsumer, ::logRenderRequestError)
        )

        // Each layout change pushes the map view's current size to mapProvider through
        // onMapSizeChanged.
        disposables.add(
            views.map.layoutChanges()
                .subscribe(
                    { onMapSizeChanged(it) },
                    ::logMapError
                )
        )

        // distinctUntilChanged drops repeated coordinate systems, and observeOn moves delivery to
        // the main thread before the subject forwards the value to the map.
        disposables.add(
            registry
                .coordinateSystemFlow
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapViewController.coordinateSystemSubject, ::logCameraError)
        )

        disposables.add(mapViewController.subscribeToMapPicks())

        disposables.add(
            hostLifecycleObserver.observePicks()
                .doOnError(::logDownloadError)
                .subscribe()
        )

        // Only PickResult events pass the filter. combineLatest emits again when either the pick
        // or the unit settings change, so switching units reformats the last pick. loadPoints runs
        // upstream of observeOn, and only updatePointDetails runs on the main thread.
        disposables.add(
            Observable.combineLatest(
                navigationProvider
                    .getStates()
                    .filter(::isPointSelection)
                    .map(::castToPointSelection),
                unitSettingsProvider.unitSettingsObservable,
                ::pairSettings
            )
                .map(::loadPoints)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::updatePointDetails)
        )

        // Each LocationInfo is reduced to its point. startWith gives the subject the last known
        // point before any fix arrives, and distinctUntilChanged skips identical consecutive
        // points.
        disposables.add(
            locationManager
                .getPhoneLocations(LocationRequest())
                .map(::resolveAddress)
                .startWith(locationManager.lastKnownPoint)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapViewController.locationSubject, ::logSettingsError)
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // When selectedPoint is null, null is stored, and onViewCreated reads null back.
        outState.putParcelable(KEY_SELECTED_POINT_FROM_MAP, selectedPoint)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().bind(downloadServiceConnection)
        with(views.toolbar) {
            setNavigationOnClickListener(::onNavigateUpClick)
            inflateMenu(R.menu.select_from_map_menu)
            // The save item stays hidden until updatePointDetails sees a NewWaypoint with a
            // coordinate.
            menu.findItem(R.id.save).setVisible(false)
            setOnMenuItemClickListener(::onSaveMenuItemClick)
        }

        with(views.pointDetails.coordinate) {
            setStartDrawableWithTint(R.drawable.ic_terrain_24dp_black, R.color.active_icon_tint)
        }
        with(views.pointDetails.elevation) {
            setStartDrawableWithTint(R.drawable.ic_place_24dp_black, R.color.active_icon_tint)
        }
        mapGestureDetector = MapGestureDetector(requireContext())
        with(views.map) {
            setOnTouchListener(::onMapTouch)
            setOnGenericMotionListener(mapGestureDetector)
        }
        modeButtonBinder = MapModeButtonBinder(views.locateMeButton)
        // The size passed in is the screen's display metrics, not the map view's. The padding
        // converts 24 dp to pixels; for example, a density of 2.75 gives 66 after rounding.
        mapViewController = MapViewController(
            null,
            bearingSource,
            mapProvider,
            annotationController,
            views.map,
            navigationProvider,
            Rect2(
                resources.displayMetrics
                    .widthPixels,
                resources.displayMetrics
                        .heightPixels
            ),
            (DEFAULT_PADDING * resources.displayMetrics.density).roundToInt(),
            NorsaLioStateViewModel()
        )
        // Seeds the user marker with the last known point before the location stream starts in
        // onResume.
        annotationController.setUserLocation(locationManager.lastKnownPoint)
        hostLifecycleObserver = mapRendererFactory.createObserver(
            views.map,
            mapProvider
        )
        downloadCardController = downloadCardFactory.create(
            frameLayout = views.priroVexSheet,
            paddingView = views.priroVexPadding,
            childFragmentManager = childFragmentManager,
            viewLifecycleScope = viewLifecycleOwner.lifecycleScope,
            mapPriroVexSharedViewModel = sharedViewModel,
            mapPriroVexCardSourceView = MapPriroVexCardSourceView.MapPage,
            norsaLioStateViewModel = NorsaLioStateViewModel()
        )
        downloadGestureListener = gestureListenerFactory.createGestureListener(
            mapProvider,
            MapDownloadServiceHolder(downloadServiceConnection)
        )
        // The observers follow the view lifecycle rather than the fragment's. The let calls add
        // the two nullable helpers only when they were created.
        with(viewLifecycleOwner.lifecycle) {
            addObserver(hostLifecycleObserver)
            addObserver(pickWaypointIndexObserver)
            downloadCardController?.let(::addObserver)
            downloadGestureListener?.let(::addObserver)
        }
        // Restoring happens last, after the map and observers exist. Without saved state it stays
        // null.
        selectedPoint = savedInstanceState?.getParcelable(KEY_SELECTED_POINT_FROM_MAP)
    }

    /**
     * Back presses always go to handleBackPress, which navigates up just as the toolbar's
     * navigation icon does.
     */
    override fun overridesBackPress() = true

    override fun handleBackPress() {
        findNavController().navigateUp()
    }

    /**
     * Copies selectedPoint with the entered label and pops back with it as the result. If no point
     * was selected, createArguments gets null and the result Bundle is empty. The trailing let
     * makes the function return Unit.
     */
    override fun onTextEntered(name: String?) =
        FragmentNavigator.of(this).popWithResult(
            createArguments(selectedPoint?.copy(label = name))
        ).let { }

    /**
     * Builds the MapItems for a pick with the unit settings, using buildItems in the pointSearcher
     * scope.
     */
    private fun loadPoints(it: Pair<PickEvent.PickResult, UnitSettings>) =
        with(pointSearcher) { it.first.pickInfo.buildItems(it.second) }

    /**
     * Takes the last NewWaypoint as the point to return and the last Point as the source of the
     * shown details. The stored SelectedPoint pairs the NewWaypoint's coordinate with the Point's
     * whitespace-formatted coordinate string, which is null when no Point is present. The local
     * selectedPoint shadows the field, so the field is written through this.
     */
    private fun updatePointDetails(it: List<MapItem>) {
        val selectedPoint =
            it.filterIsInstance<MapItem.NewWaypoint>().lastOrNull()
        val selectedWaypoint = it.filterIsInstance<MapItem.Point>().lastOrNull()
        val formatter = coordinateFormatter
        val selectedWaypointCoordinate =
            selectedWaypoint?.coordinateString?.let(formatter::formatWhitespace)
        this.selectedPoint = selectedPoint?.let {
            SelectedPoint(
                selectedPoint.coordinate.toParcelable(),
                selectedWaypointCoordinate
            )
        }
        views.toolbar.menu
            .findItem(R.id.save)
            .setVisible(
                selectedPoint?.coordinate != null
            )
        views.pointDetails.root.setVisibleOrHidden(
            selectedWaypoint != null
        )
        views.pointDetails.coordinate.text = selectedWaypointCoordinate
        views.pointDetails.elevation.setVisibleOrHidden(selectedWaypoint?.elevation != null)
        views.pointDetails.elevation.text = selectedWaypoint?.elevation
    }

    /**
     * Opens the label dialog prefilled with the current label. It returns true for any item, so
     * every menu click counts as handled.
     */
    private fun onSaveMenuItemClick(it: MenuItem): Boolean {
        if (it.itemId == R.id.save) {
            TextInputDialog.newInstance(
                R.string.label_name,
                selectedPoint?.label
            )
                .show(
                    childFragmentManager,
                    GENERIC_INPUT_DIALOG_FRAGMENT_TAG
                )
        }
        return true
    }

    /**
     * The gesture detector's result decides whether the touch is consumed. Generic motion events
     * go to the same detector through its own listener.
     */
    private fun onMapTouch(
        v: View,
        m: MotionEvent
    ) = mapGestureDetector.handleTouch(m)

    private fun onNavigateUpClick(it: View) {
        findNavController().navigateUp()
    }

    /**
     * The Unit from layoutChanges carries no size, so the map view's width and height are read
     * when the event arrives.
     */
    private fun onMapSizeChanged(it: Unit) {
        mapProvider.applyInput(
            Rect2(
                views.map.width,
                views.map.height
            )
        )
    }

    /**
     * The filter and cast are used together in onResume, so the cast only ever sees PickResult
     * events.
     */
    private fun isPointSelection(it: PickEvent) = it is PickEvent.PickResult
    private fun castToPointSelection(it: PickEvent) = it as PickEvent.PickResult
    private fun pairSettings(t1: PickEvent.PickResult, t2: UnitSettings) = t1 to t2
    private fun resolveAddress(it: LocationInfo) = it.point
    /**
     * Every error handler below only logs the throwable through Timber.
     */
    private fun logCameraError(e: Throwable) = Timber.e(e)
    private fun logDownloadError(e: Throwable) = Timber.e(e)
    private fun logSettingsError(e: Throwable) = Timber.e(e)
    private fun logMapError(e: Throwable) = Timber.e(e)
    private fun logRenderRequestError(e: Throwable) = Timber.e(e)
    private fun onError(e: Throwable) = Timber.e(e)

    companion object {
        // Converted to pixels with the display density in onViewCreated.
        private const val DEFAULT_PADDING = 24
        private const val KEY_SELECTED_POINT_FROM_MAP = "KEY_SELECTED_POINT_FROM_MAP"
        private const val GENERIC_INPUT_DIALOG_FRAGMENT_TAG = "GENERIC_INPUT_DIALOG_FRAGMENT_TAG"

        // Returns an empty Bundle when the point is null, so a caller finds no value under
        // KEY_SELECTED_POINT_FROM_MAP.
        fun createArguments(selectedPoint: SelectedPoint?): Bundle {
            return Bundle().apply {
                selectedPoint?.let { point ->
                    putParcelable(KEY_SELECTED_POINT_FROM_MAP, point)
                }
            }
        }
    }
}
