/*
 * Shows one collection's lines and waypoints on a map and lets the user switch the collection
 * between WGS84 and GCJ02 coordinates through ChinaRepositionUtils. The selected system and an
 * exit flag live in a BehaviorRelay of ChinaRepositionGpxState. The relay is seeded in
 * onViewCreated, saved in onSaveInstanceState, and read by the back, toggle and completion
 * handlers. onViewCreated must run first, because it builds the controller, gesture detector and
 * filters that onResume uses. onResume subscribes every stream, and onPause clears them all, so
 * each resume starts fresh. Back press from GCJ02 converts the collection back to WGS84 and leaves
 * only after that conversion finishes.
 */
package ui.china

import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.GpxRepositionBinding
import com.garmin.explore.library.datastore.LineType
import com.garmin.mapengine.MapAnnotationController
import app.dialog.CollectionNameResolver
import app.library.entity.CollectionEntity
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.library.entity.WaypointEntity
import geomath.GeoCoordinateSystem
import geo3.GeoRect2
import geo3.Rect2
import geo3.convertTo
import geo3.mbrOf
import geo3.offsetRect
import geo3.deflate
import geo3.mergeMbrs
import app.details.MapInsets
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import com.jakewharton.rxbinding3.view.layoutChanges
import kotlin.math.roundToInt
import library.LibraryLineMapper
import app.collections2.toPoints
import library.toCoordinates
import linedata.LineDataStore
import logging.Logger2 as Logger
import com.jakewharton.rxrelay2.BehaviorRelay
import app.map.items.MapPickHolder
import app.map.MapViewModel
import app.map.RegionSettingsSource
import app.map.RenderedMapTypeUtils
import app.map2.MapConfigProvider
import app.map2.MapGestureDetector
import app.map2.MapHostObserverFactory
import app.map2.MapViewUiEvent2
import navargs.ChinaRepositionGpxFragmentArgs
import app.map.download.BackPressHandler
import app.norsalio.NorsaLioStateViewModel
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import ui.map.MapAnnotationObserver
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewConfiguration
import ui.map.MapViewController
import ui.map.MapWaypoints
import ui.stringformat.CollectionFormatter
import app.dortezo.FragmentNavigator
import app.ui.support.setVisibleOrHidden
import app.ui.support.fragmentViewBinding
import com.jakewharton.rxbinding3.view.clicks

/**
 * As a MapConfigProvider it supplies the RepositionGpx map configuration, and as a
 * BackPressHandler it intercepts back navigation.
 */
class ChinaRepositionGpxFragment : BaseFragment(R.layout.china_reposition_fragment),
    MapConfigProvider, BackPressHandler {

    override val mapViewConfiguration: MapViewConfiguration
        get() = MapViewConfiguration.RepositionGpx

    val hasMap: Boolean
        get() = true

    /**
     * Cleared rather than disposed in onPause, so the same composite can take the new
     * subscriptions of the next onResume.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Set true by showProgress when a reposition starts and false by onCoordinateSystemChanged
     * when it ends. It is not saved in the bundle. If the fragment pauses mid-reposition, it stays
     * true, so the next onResume does not skip the replayed state and reruns that reposition.
     */
    private var repositioning = false
    private val args: ChinaRepositionGpxFragmentArgs by navArgs()
    private val viewsDelegate = fragmentViewBinding(GpxRepositionBinding::bind)
    private val views by viewsDelegate

    /**
     * Replays its latest value to each new subscriber, so handlers and a resumed pipeline always
     * see the current selection.
     */
    private val stateRelay = BehaviorRelay.create<ChinaRepositionGpxState>()

    @Inject
    lateinit var lineDataStore: LineDataStore
    @Inject
    lateinit var lineConverter: LibraryLineMapper
    @Inject
    lateinit var mapLines: MapLines
    @Inject
    lateinit var mapWaypoints: MapWaypoints
    @Inject
    lateinit var collectionDao: LibraryDao
    private lateinit var mapViewController: MapViewController
    @Inject
    lateinit var repositionUtils: ChinaRepositionUtils
    @Inject
    lateinit var mapProjection: MapInsets
    @Inject
    lateinit var scheduler: CollectionNameResolver
    @Inject
    lateinit var collectionFormatter: CollectionFormatter
    /**
     * Parsed from the navigation argument in onViewCreated; a malformed string makes
     * UUID.fromString throw there.
     */
    private lateinit var collectionUuid: UUID

    // Providers and Dependencies for the map.
    @Inject
    lateinit var mapLayerFactory: MapHostObserverFactory
    @Inject
    lateinit var mapStateProvider: RegionSettingsSource
    @Inject
    lateinit var mapViewModel: MapViewModel
    @Inject
    lateinit var annotationController: MapAnnotationController

    // Map host observers.
    @Inject
    lateinit var mapLineObserver: MapLineObserver
    @Inject
    lateinit var annotationObserver: MapAnnotationObserver

    private lateinit var touchHandler: MapGestureDetector

    /**
     * Always true, so every back press goes through handleBackPress.
     */
    override fun overridesBackPress() = true

    /**
     * In WGS84 this leaves at once. Otherwise it sets WGS84 and the exit flag, and the reposition
     * pipeline converts the collection back. onCoordinateSystemChanged then sees isExiting and
     * navigates up. A null state only logs a warning and the fragment stays.
     */
    override fun handleBackPress() {
        val state = stateRelay.getValue()
        // A null state is not WGS84, so it falls through to the null branch below.
        if (state?.coordinateSystem == GeoCoordinateSystem.WGS84) {
            FragmentNavigator.navController(this).navigateUp()
            return
        }
        // Switch back to WGS84 first and leave once that is done.
        stateRelay.getValue()?.let { current ->
            stateRelay.accept(current.copy(GeoCoordinateSystem.WGS84, true))
        } ?: Logger.warn("Unexpectedly null BehaviorRelay")
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    /**
     * Centering combines the collection's union MBR with map layout changes that have a non-zero
     * size and takes only the first result. The map therefore centers once per resume, and only
     * after the view is measured. Button clicks are throttled to one per 200 ms before toggling.
     */
    override fun onResume() {
        // The reposition pipeline normally skips the relay's replayed value, so resuming does not
        // rewrite the collection in its current system. showProgress runs before the switch to the
        // io scheduler. switchMapSingle drops an unfinished result when a newer system arrives.
        // Example: state WGS84, click: GCJ02 is emitted, progress shows,
        // setCoordinateSystemToCollection(uuid, GCJ02) runs on io, and onCoordinateSystemChanged
        // hides progress on the main thread.
        super.onResume()

        // Forward map gestures to the map controller.
        disposables.add(touchHandler.events.subscribe(mapViewController.mapActionSubject) { logMapError(it) })

        // Keep the map in the selected coordinate system.
        disposables.add(
            mapStateProvider.coordinateSystemFlow
                .distinctUntilChanged()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mapViewController.coordinateSystemSubject) { logPositionError(it) }
        )

        // Update map position to selected collection.
        disposables.add(Observable.combineLatest(
            observeMbrs(collectionUuid),
            views.map.layoutChanges().filter { isMapSized(it) },
            ::passThroughMbr
        ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).firstOrError().subscribe(
            { onMbrReady(it) },
            { logMapError(it) }
        ))

        // Update title.
        disposables.add(
            collectionDao.observeCollection(collectionUuid)!!.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                { updateTitle(it!!) },
                { logCollectionError(it) }
            )
        )

        // Toggle the coordinate system on button clicks.
        disposables.add(views.repositionButton.clicks().throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe { toggleCoordinateSystem(it) })

        // Reposition the collection when the coordinate system changes.
        disposables.add(
            stateRelay
                .skip(if (repositioning) 0L else 1L)
                .map(ChinaRepositionGpxState::coordinateSystem)
                .distinctUntilChanged()
                .doOnNext { showProgress(it) }
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .switchMapSingle(::loadCollectionMbrs)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::onCoordinateSystemChanged, ::logCoordinateError)
        )

        // The toggle button is shown only while the rendered map types include the China map, as
        // judged by RenderedMapTypeUtils.
        disposables.add(
            mapViewModel.renderResults
                .distinctUntilChanged()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { renderedMapTypes ->
                    views.repositionButton.setVisibleOrHidden(RenderedMapTypeUtils.isChinaMapRendered(renderedMapTypes))
                }
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both the chosen system and the exit flag survive recreation, so an interrupted
        // back-press exit still navigates up after restore.
        outState.putParcelable(KeyCoordinateSystem, stateRelay.getValue())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set before anything else, because the filters below and every onResume stream depend on
        // it.
        collectionUuid = UUID.fromString(args.uuid)

        // A restored state wins; otherwise the relay starts at WGS84 with no pending exit.
        savedInstanceState?.getParcelable<ChinaRepositionGpxState>(KeyCoordinateSystem)?.let {
            stateRelay.accept(it)
        } ?: run {
            stateRelay.accept(ChinaRepositionGpxState(GeoCoordinateSystem.WGS84, false))
        }

        // Gestures.
        touchHandler = MapGestureDetector(requireContext())
        // Touch events are handed to the detector, and its handleTouch result is returned to the
        // view as the consumed flag.
        views.map.setOnTouchListener(::onMapTouch)
        views.map.setOnGenericMotionListener(touchHandler)

        // Save Action.
        views.gpxRepositionToolbar.menu.findItem(R.id.save)?.setOnMenuItemClickListener(::onSaveClicked)

        // Attach listeners to map elements.
        mapLines.filter = MapLines.Filter.ShowCollectionLines(collectionUuid)
        // Restricts the drawn lines and waypoints to this collection.
        mapWaypoints.setFilter(MapWaypoints.WaypointFilter.ShowCollectionPoints(collectionUuid))

        // The pixel value is 24 dp scaled by screen density, e.g. 66 px at density 2.75.
        mapViewController = MapViewController(
            null, null, mapViewModel, annotationController,
            views.map, MapPickHolder(), Rect2(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels),
            (24 * resources.displayMetrics.density).roundToInt(), NorsaLioStateViewModel()
        )

        // Observers are added to the view lifecycle, not the fragment's, so they follow the map
        // view's creation and destruction.
        val lifecycle = viewLifecycleOwner.lifecycle
        // Map host observers attached to the view lifecycle.
        lifecycle.addObserver(mapLayerFactory.createObserver(views.map, mapViewModel))
        lifecycle.addObserver(mapLineObserver)
        lifecycle.addObserver(annotationObserver)
    }

    /**
     * Disabling the button while loading blocks new toggles until the running reposition reports
     * back.
     */
    private fun setLoading(loading: Boolean) {
        views.repositionProgress.setVisibleOrHidden(loading)
        views.repositionButton.setEnabled(!loading)
    }

    /**
     * Centers the map view on the specified MBR.
     *
     * @param mbr The MBR to be centered.
     */
    private fun centerOnMbr(mbr: GeoRect2) {
        val mapInsets = mapProjection.chinaGpxMapInsets()
        // The usable rect is the map view's pixel size shrunk by the China GPX insets, and the
        // same rect goes both to the view model and into the SetMbr event.
        val mapRect = Rect2(views.map.width, views.map.height).deflate(mapInsets)
        mapViewModel.applyInput(mapRect)

        mapViewController.mapActionSubject.accept(MapViewUiEvent2.SetMbr(mbr, mapRect))
    }

    /**
     * Observes the MBRs (minimum bounding rectangles) for waypoints and lines of a collection.
     *
     * @param collectionUuid The UUID of the collection to observe.
     * @return An observable emitting the union of all MBRs.
     */
    private fun observeMbrs(collectionUuid: UUID): Observable<GeoRect2> {
        // Fetch waypoints and line entities from the collection.
        val waypointMbr = collectionDao.observeCollectionsByUuid(collectionUuid)!!.map { toWaypointMbrs(it!!.filterNotNull()) }
        // Only unremoved ROUTE, TRACK and COURSE lines count. Each one's points are loaded from
        // lineDataStore inside this map.
        val lineMbr = collectionDao.observeUnremovedLines(listOf(collectionUuid), listOf(LineType.ROUTE,
            LineType.TRACK, LineType.COURSE)).map { toLineMbrs(it) }
        // combineLatest waits for both sources and re-emits on any change; the companion mergeMbrs
        // concatenates the two lists. A collection with no usable waypoints or lines yields an
        // empty list, on which reduce in unionMbrs throws. The centering stream then errors to
        // logMapError and the map is not centered.
        return Flowable.combineLatest(waypointMbr, lineMbr, ::mergeMbrs)
            .toObservable()
            .compose(createMbrTransformer())  // Convert to the map's coordinate system
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map(::unionMbrs)            // Calculate the union of all MBRs
    }

    /**
     * Toggles the coordinate system of the map.
     *
     * @param unit The unit parameter, currently not used in the function.
     */
    private fun toggleCoordinateSystem(unit: Unit) {
        val state = stateRelay.getValue()
        if (state != null) {
            // WGS84 flips to GCJ02, and any other system flips to WGS84.
            val coordinateSystem = state.coordinateSystem.let {
                when (it) {
                    GeoCoordinateSystem.WGS84 -> GeoCoordinateSystem.GCJ02
                    else -> GeoCoordinateSystem.WGS84
                }
            }
            // copy keeps isExiting, so a toggle does not cancel a pending exit.
            stateRelay.accept(state.copy(coordinateSystem = coordinateSystem))
        } else {
            Logger.warn("Unexpectedly null BehaviorRelay")
        }
    }

    /**
     * Handles the event when the coordinate system is changed.
     *
     * @param unit The unit parameter, currently not used in the function.
     */
    private fun onCoordinateSystemChanged(unit: Unit) {
        val collectionUuid = collectionUuid

        val coordinateSystem = stateRelay.getValue()?.coordinateSystem
        // Message is built but not logged.
        "Coordinate system for collection $collectionUuid changed to $coordinateSystem"

        // Clearing the flag makes the next onResume skip the replayed state again.
        repositioning = false
        setLoading(false)

        val state = stateRelay.getValue()
        // isExiting is set only by handleBackPress, so this exit follows a back press once the
        // collection is back in WGS84.
        if (state?.isExiting == true)
            FragmentNavigator.navController(this).navigateUp()
    }

    /**
     * Re-emits whenever either the MBR list or the map's coordinate system changes. Rects whose
     * convertTo returns null are dropped.
     */
    private fun createMbrTransformer(): ObservableTransformer<List<GeoRect2>, List<GeoRect2>> = ObservableTransformer { upstream ->
        Observable.combineLatest(upstream, mapStateProvider.coordinateSystemFlow.distinctUntilChanged()) { mbr, coordinateSystem ->
            mbr.map { it.convertTo(coordinateSystem) }.filterNotNull()
        }
    }

    /**
     * A line with no points gives null and is dropped by mapNotNull. One point gets a box offset
     * by 0.001, and two or more use mbrOf.
     */
    private fun toLineMbrs(lineEntities: List<LineEntity>) = lineEntities.mapNotNull { line ->
        val points = lineDataStore.load(line.uuid).pointsPart.toPoints()
        // A single point has no extent, so it gets a small box around it.
        if (points.size == 1) {
            points.first().offsetRect(0.001)
        } else {
            points.takeIf { it.isNotEmpty() }?.mbrOf()
        }
    }

    private fun showProgress(it: GeoCoordinateSystem) {
        repositioning = true
        setLoading(true)
    }

    /**
     * The Single's result is passed on to onCoordinateSystemChanged, which ends the loading state.
     */
    private fun loadCollectionMbrs(coordinateSystem: GeoCoordinateSystem) = repositionUtils.setCoordinateSystemToCollection(collectionUuid,
        coordinateSystem)
    private fun logMapError(it: Throwable) = Logger.error(it)
    private fun logPositionError(it: Throwable) = Logger.error(it)
    /**
     * Layout passes that leave the map zero-sized are ignored, so centering never runs with an
     * empty view rect.
     */
    private fun isMapSized(it: Unit) = views.map.width > 0 && views.map.height > 0
    private fun onMbrReady(mbr: GeoRect2) { centerOnMbr(mbr) }
    /**
     * Keeps the MBR and drops the layout event, which only serves as a trigger.
     */
    private fun passThroughMbr(mbr: GeoRect2, it: Unit) = mbr
    private fun updateTitle(it: CollectionEntity) { views.gpxRepositionToolbar.title = it.name }
    private fun logCollectionError(it: Throwable) = Logger.error(it)
    private fun logCoordinateError(it: Throwable) = Logger.error(it)
    private fun onMapTouch(view: View, event: MotionEvent) = touchHandler.handleTouch(event)

    /**
     * Save writes nothing itself and only navigates up, so, unlike back, it does not convert the
     * collection back to WGS84.
     */
    private fun onSaveClicked(it: MenuItem) = FragmentNavigator.navController(this).navigateUp()

    companion object {
        private const val KeyCoordinateSystem = "CHINA_REPOSITION_GPX_STATE"

        // Each waypoint with coordinates becomes a zero-area rect at its own point; waypoints
        // without coordinates are skipped.
        private fun toWaypointMbrs(waypointEntities: List<WaypointEntity>) = waypointEntities.mapNotNull { toCoordinates(it) }
            .map { GeoRect2(it, it) }

        private fun mergeMbrs(waypointMbr: List<GeoRect2>, lineMbr: List<GeoRect2>) = waypointMbr + lineMbr

        // Folds the list with the three-argument geo3 mergeMbrs, keeping each result's mbr, so the
        // result covers every waypoint and line.
        private fun unionMbrs(mbrs: List<GeoRect2>) = mbrs.reduce { acc, mbr -> mergeMbrs(acc, mbr, true).mbr }
    }
}
