/*
 * Shows an elevation chart, a grid of data fields and a map for one line, chosen by the UUID and
 * type in the navigation arguments. Points come either from a live active-line stream (navigation
 * types) or from a one-time load of stored line data and library entities, and each
 * ElevationProfileModel built from them is pushed into profileModelSubject. The shared
 * profileStore holds the chosen elevation source; the menu, the subtitle and the chart all react
 * to it, and a new model sets it only while it is Unavailable. onViewCreated builds the chart
 * controller, view model, adapter and menu holder before onResume subscribes to them, and onPause
 * drops every subscription that onResume makes.
 */
package ui.elevation

import analytics.ExploreAnalytics
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.ProfileElevationBinding as ElevationProfileWithToolbarBinding
import app.chart.hover.ElevationProfileChartSelectedValue
import app.chart.hover.ElevationProfileChartVisibleRange
import app.details.MapInsets
import elevation.profile.ElevationDataSource
import elevation.profile.ElevationDataSource.LineObject as Interpolated
import elevation.profile.ElevationDataSource.Map as Resampled
import elevation.profile.ElevationDataSource.UnavailableElevationSource as Unavailable
import app.elevation.ElevationProfileChartFormatter
import app.elevation.ElevationProfileController
import app.elevation.ElevationProfileFragmentArgs
import elevation.profile.ElevationProfileModel
import app.elevation.ElevationHelper
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.library.sync.isNavigationType
import app.map.ElevationService
import app.map.MapViewModel
import app.map2.ChartDetailsMapLineObserverFactory
import app.map2.MapActiveLines
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.dortezo.FragmentNavigator
import app.ui.support.fragmentViewBinding
import app.units.UnitPreferences
import analytics4.EventTracker
import com.garmin.android.apps.explore.R
import com.garmin.chart.elevation.ElevationProfileChartViewController
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.garmin.explore.sync.library.device.ActiveLineDataSource
import geo3.MapViewFactory
import geo3.GeoRect2
import geo3.GeoUtils
import geo3.Rect2
import geo.center
import geo3.deflate
import geo3.fitGeoRectToCopy
import com.jakewharton.rxbinding3.view.layoutChanges
import geolocation.GeolocationManager
import com.jakewharton.rxrelay2.BehaviorRelay
import linedata.LineDataStore
import library.LibraryLineMapper
import library.getBounds
import library.forModel
import map.ElevationLookupSettingLifecycleObserver
import io.reactivex.Observable
import io.reactivex.Single
import ui.collection.LibraryObjectModel
import ui.details.DetailsFieldListAdapter
import ui.map.ActiveLineObserver
import ui.map.ChartDetailsMapLineObserver
import ui.map.ElevationProfileMapAnnotationObserver
import ui.map.MapAnnotationObserver
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints
import base.BaseFragment
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ElevationProfileFragment : BaseFragment(R.layout.elevation_profile_with_toolbar), MapConfigProvider {

    private val views by fragmentViewBinding(ElevationProfileWithToolbarBinding::bind)

    private val args by navArgs<ElevationProfileFragmentArgs>()

    override val mapViewConfiguration = MapViewConfiguration.LineDetail

    /**
     * Holds every subscription made in onResume; onPause clears it so the next onResume can add
     * fresh subscriptions to the same container without running streams twice.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * As a BehaviorRelay it replays the latest model to each new subscriber and never ends with an
     * error, so the zoom and chart streams re-created in each onResume get the current model at
     * once.
     */
    private val profileModelSubject = BehaviorRelay.create<ElevationProfileModel>()

    @Inject
    lateinit var mapPresenter: MapViewModel
    lateinit var mapLineObserver: MapLineObserver
    lateinit var activeLineObserver: ActiveLineObserver
    lateinit var mapAnnotationObserver: MapAnnotationObserver
    lateinit var mapLines: MapLines
    lateinit var mapWaypoints: MapWaypoints
    lateinit var lineMapStore: MapActiveLines
    lateinit var formatter: ElevationService
    lateinit var elevationLookupObserver: ElevationLookupSettingLifecycleObserver
    lateinit var libraryRepo: LibraryDao
    lateinit var lineDataStore: LineDataStore
    lateinit var activeLineRepository: ActiveLineDataSource
    lateinit var libraryLineMapper: LibraryLineMapper
    lateinit var library: MapInsets
    lateinit var mapCamera: MapViewFactory
    lateinit var lines: GeolocationManager
    lateinit var analytics: EventTracker
    lateinit var observerFactory: MapHostObserverFactory
    var profileDetailsObserver: ChartDetailsMapLineObserver? = null
    lateinit var observerFactory2: ChartDetailsMapLineObserverFactory
    lateinit var lineUuid: UUID
    private lateinit var lineType: LineType
    /**
     * Created in onViewCreated, which runs before onResume subscribes to its selectedValues and
     * visibleRange streams.
     */
    lateinit var chartController: ElevationProfileChartViewController
    lateinit var fieldListAdapter: DetailsFieldListAdapter
    lateinit var profileViewModel: ElevationProfileController
    /**
     * Both subtitle texts are picked once in onViewCreated and are only read by updateSubtitle.
     */
    private lateinit var lineElevationMessage: String
    private lateinit var mapElevationMessage: String

    // Whether the switch to the elevation profile was already logged, kept across saved instance state
    private var elevationEventLogged = false

    private lateinit var toolbarMenuHolder: ToolbarMenuHolder

    lateinit var unitsSettingsRepository: UnitPreferences

    lateinit var unitSettings: ElevationProfileChartFormatter

    lateinit var profileStore: ElevationHelper

    /**
     * Read from resources on every access; the same value sets both the adapter's column count and
     * the grid span, so the two match.
     */
    private val fieldColumns: Int
        get() = resources.getInteger(R.integer.elevation_profile_field_columns)

    lateinit var elevationAnnotationObserver: ElevationProfileMapAnnotationObserver

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // UUID.fromString throws for a malformed string and LineType.valueOf throws for an unknown
        // name, so bad arguments fail here before any stream uses them.
        lineUuid = UUID.fromString(args.uuid)
        lineType = LineType.valueOf(args.lineType)

        // Only a fresh start resets the stored source to Unavailable so the first model resolves a
        // default; on recreation the stored source is not reset here.
        if (savedInstanceState == null) {
            // Reset
            profileStore.update(Unavailable)
        }
    }

    override fun onPause() {
        super.onPause()

        // clear disposes each subscription but leaves the container usable, which onResume relies
        // on when it adds new ones.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Subscribe to the current profile data source
        disposables.add(
            profileStore.observe().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    ::updateMenuState,
                    ::logPairError
                )
        )

        // Pushes the saved distance system into the chart formatter before any points or fields
        // are built, so both use the current units.
        unitSettings.setDistanceSystem(unitsSettingsRepository.distanceSystemPreference.get())

        // Navigation-type lines use a stream that rebuilds the model whenever the line entity or
        // the active line changes, starting with lineUuid so it emits without waiting for a
        // change; a null entity throws and ends it, and any model whose position list was seen
        // before is dropped. Other types load once and complete.
        val modelSource = if (lineType.isNavigationType()) {
            createLineProfileStream()
        } else {
            createLibraryProfileSingle().toObservable()
        }

        // Building runs on the io scheduler; results are handled on the main thread because
        // onProfileModelChanged feeds the relay whose subscribers touch views.
        disposables.add(
            modelSource.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    ::onProfileModelChanged,
                    ::logPairError
                )
        )

        // Zoom the map to the line once the map has a size
        views.elevation.mapView?.let { mapView ->
            disposables.add(
                Observable.combineLatest(
                    profileModelSubject,
                    mapView.layoutChanges().takeUntil { mapView.width > 0 && mapView.height > 0 },
                    { profileModel, _ -> profileModel }
                )
                    .filter { it.mbr != null }
                    .subscribe(
                        { profileModel ->
                            val bounds = Rect2(mapView.width, mapView.height).deflate(
                                library.collectionDetailsInsets()
                            )
                            // The filter above guarantees mbr is set. layoutChanges stops after
                            // the first layout with a non-zero size, so later zooms come only from
                            // new models; the view size less the collection-details insets is the
                            // area the line is fitted into.
                            drawElevationMap(bounds, profileModel.mbr!!)
                        },
                        ::logPairError
                    )
            )
        }

        // Update the chart with the profile
        disposables.add(
            Observable.combineLatest(
                profileModelSubject,
                profileStore.observe(),
                { profileModel, dataSource ->
                    profileViewModel.updateProfile(profileModel, dataSource)
                    // Runs for each new model and each source change; updateProfile must come
                    // first because getChartPoints reads the state it sets.
                    val points = profileViewModel.getChartPoints()
                    points to dataSource
                }
            )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { (points, dataSource) ->
                        chartController.pointsConsumer.accept(points)

                        // Unavailable means no profile could be built
                        if (dataSource == Unavailable) {
                            // INVISIBLE keeps the chart's space in the layout while the label
                            // shows in its place.
                            views.elevation.elevationChart.visibility = View.INVISIBLE
                            views.elevation.noElevationLabel.visibility = View.VISIBLE
                        } else {
                            views.elevation.elevationChart.visibility = View.VISIBLE
                            views.elevation.noElevationLabel.visibility = View.INVISIBLE

                            // Fields, markers and subtitle are refreshed only when a source is
                            // set; with Unavailable the previous fields stay in the list.
                            fieldListAdapter.submitList(profileViewModel.getDataFields())
                            chartController.updateMarkers()

                            updateSubtitle(dataSource)

                            // Logged the first time a usable profile is drawn; the flag is saved
                            // and restored, so a recreated fragment does not log it again.
                            if (!elevationEventLogged) {
                                analytics.logSimpleEvent(
                                    ExploreAnalytics.Event.SwitchedToElevationProfile
                                )
                                elevationEventLogged = true
                            }
                        }

                        // Each chart update redraws the start and end markers and clears the
                        // highlight, so a point picked on the previous profile does not stay on
                        // the map.
                        views.elevation.mapView?.let {
                            elevationAnnotationObserver.startEndSubject.accept(
                                profileViewModel.getEndPoints()
                            )
                            elevationAnnotationObserver.highlightSubject.accept(
                                GeoUtils.empty
                            )
                        }
                    },
                    ::logPairError
                )
        )

        // Follow the point selected on the chart
        disposables.add(
            chartController.selectedValues.throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(
                ::onSelectedValueChanged,
                ::logPairError
            )
        )

        // throttleFirst passes the first value in each 100 ms window and drops the rest, so fast
        // dragging or zooming on the chart updates fields and map at most about ten times a
        // second; the selection stream above works the same way.
        disposables.add(
            chartController.visibleRange.throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(
                ::onVisibleRangeChanged,
                ::logPairError
            )
        )

        // This subscription joins the same container and so also ends in onPause.
        subscribeWaypoints()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Read back under the same key in onViewCreated.
        outState.putBoolean("IS_ELEVATION_EVENT_LOGGED", elevationEventLogged)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the lazy navArgs delegate once into a local.
        val args = args
        views.toolbar.title = args.lineObjectName
        views.toolbar.setNavigationOnClickListener(::navigateUp)
        views.toolbar.inflateMenu(R.menu.elevation_profile_menu)

        // Built right after inflateMenu because ToolbarMenuHolder looks up items that exist only
        // once the menu is inflated; updateMenuState from onResume relies on it. The when has no
        // else, so each new LineType value needs a branch here and in the two blocks below.
        toolbarMenuHolder = ToolbarMenuHolder(views.toolbar.menu).apply {
            lineItem?.title = when (lineType) {
                LineType.TRACK -> resources.getString(R.string.label_track_line_elevation)
                LineType.ROUTE -> resources.getString(R.string.label_route_line_elevation)
                LineType.COURSE -> resources.getString(R.string.label_course_line_elevation)
                LineType.ACTIVITY,
                LineType.NAVIGATION,
                LineType.CURRENT_RECORDING -> resources.getString(R.string.label_activity_line_elevation)
            }
        }

        views.toolbar.setOnMenuItemClickListener(::onMenuItemSelected)

        // Add drawers
        profileDetailsObserver = observerFactory2.createObserver(false)
        // Map observers follow the view lifecycle rather than the fragment's, so they stop with
        // this view even though the fragment can outlive it.
        val lifecycle = viewLifecycleOwner.lifecycle
        views.elevation.mapView?.let { mapView ->
            lifecycle.addObserver(
                observerFactory.createObserver(mapView, mapPresenter)
            )
        }

        lifecycle.addObserver(mapLineObserver)
        lifecycle.addObserver(activeLineObserver)
        lifecycle.addObserver(mapAnnotationObserver)
        lifecycle.addObserver(elevationAnnotationObserver)
        profileDetailsObserver?.let { lifecycle.addObserver(it) }
        lifecycle.addObserver(elevationLookupObserver)

        // Navigation-type lines are drawn from the active-line store, all others from the library
        // lines; either filter limits the map to this one line.
        if (lineType.isNavigationType()) {
            lineMapStore.trackFilter = MapActiveLines.ActiveLinesFilter.ShowLine(lineUuid)
        } else {
            mapLines.filter = MapLines.Filter.ShowLine(lineUuid)
        }

        val chartContext = requireContext()

        // Bind the chart controller
        chartController = ElevationProfileChartViewController(
            chartContext,
            unitSettings,
            views.elevation.elevationChart
        )

        // Create a view model with the formatting strings etc
        profileViewModel = ElevationProfileController(formatter, unitSettings, resources)

        // Data fields
        fieldListAdapter = DetailsFieldListAdapter.attachTo(
            views.elevation.dataFieldsList,
            columns = fieldColumns,
            layoutManager = GridLayoutManager(requireContext(), fieldColumns)
        )

        // Fills the grid before any model arrives, so the layout is populated while loading.
        fieldListAdapter.submitWithDividers(profileViewModel.getDataFields())

        views.elevation.noElevationLabel.text = when (lineType) {
            LineType.TRACK -> resources.getString(R.string.message_no_track_elevation_data)
            LineType.ROUTE -> resources.getString(R.string.message_no_route_elevation_data)
            LineType.COURSE -> resources.getString(R.string.message_no_course_elevation_data)
            LineType.ACTIVITY,
            LineType.NAVIGATION,
            LineType.CURRENT_RECORDING -> resources.getString(R.string.message_no_activity_elevation_data)
        }

        lineElevationMessage = when (lineType) {
            LineType.TRACK -> resources.getString(R.string.message_using_track_line_elevation)
            LineType.ROUTE -> resources.getString(R.string.message_using_route_line_elevation)
            LineType.COURSE -> resources.getString(R.string.message_using_course_line_elevation)
            LineType.ACTIVITY,
            LineType.NAVIGATION,
            LineType.CURRENT_RECORDING -> resources.getString(R.string.message_using_activity_line_elevation)
        }

        mapElevationMessage = resources.getString(R.string.message_using_map_elevation)

        // Keeps the current value without saved state. The SwitchedToElevationProfile event is then
        // logged at most once per fragment, across configuration changes.
        elevationEventLogged = savedInstanceState?.getBoolean("IS_ELEVATION_EVENT_LOGGED", elevationEventLogged) ?: elevationEventLogged
    }

    /**
     * Shared error handler; an error ends the stream it came from, and that stream is subscribed
     * again only on the next onResume.
     */
    private fun logPairError(throwable: Throwable) {
        timber.log.Timber.e(throwable)
    }

    /**
     * Selects a point on the elevation profile or the map.
     */
    private fun onSelectedValueChanged(selectedValue: ElevationProfileChartSelectedValue) {
        // selectPoint must run before getDataFields and getSelectedPoint, which both read the new
        // selection.
        with(profileViewModel) {
            selectPoint(selectedValue)
            fieldListAdapter.submitList(getDataFields())

            // Layouts without a map view skip the highlight.
            views.elevation.mapView?.run {
                elevationAnnotationObserver.highlightSubject.accept(
                    profileViewModel.getSelectedPoint()
                )
            }
        }
    }

    /**
     * Shows the part of the line that is visible on the chart on the map.
     */
    private fun onVisibleRangeChanged(range: ElevationProfileChartVisibleRange) {
        with(profileViewModel) {
            // The visible range reaches the map as a segment of points through the details
            // observer from onViewCreated; it is skipped when there is no map view or observer.
            setVisibleRange(range)

            views.elevation.mapView?.run {
                profileDetailsObserver?.segmentSubject?.accept(
                    profileViewModel.getVisiblePoints()
                )
            }
        }
    }

    /**
     * Updates the menu display state
     */
    private fun updateMenuState(dataSource: ElevationDataSource) {
        // Unavailable hides the whole settings item, so no source can be picked while no profile
        // exists.
        if (dataSource == Unavailable) {
            toolbarMenuHolder.settingsItem.isVisible = false
        } else {
            when (dataSource) {
                Unavailable -> Unit
                is Resampled -> {
                    // Otherwise the item shows only when the source's isRequired is false, and the
                    // submenu entry matching the source is checked.
                    toolbarMenuHolder.settingsItem.isVisible = !dataSource.isRequired
                    toolbarMenuHolder.mapItem?.isChecked = true
                }
                is Interpolated -> {
                    toolbarMenuHolder.settingsItem.isVisible = !dataSource.isRequired
                    toolbarMenuHolder.lineItem?.isChecked = true
                }
            }
        }
    }

    private fun subscribeWaypoints() {
        // Limits map waypoints to the uuids of the objects returned for this line; a null list and
        // null entries are dropped, so a missing result passes an empty list.
        disposables.add(
            libraryRepo.observeObjectsForUuid(lineUuid)!!
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { list ->
                    mapWaypoints.setFilter(
                        MapWaypoints.WaypointFilter.ShowCollectionsPoints(
                            list.orEmpty().filterNotNull().map { it.uuid }
                        )
                    )
                }
        )
    }

    private fun drawElevationMap(mapBounds: Rect2, boundingRect: GeoRect2) {
        // The camera starts at the centre of the line's bounding box with the fixed value 15;
        // fitGeoRectToCopy then yields a projection that fits that box into mapBounds, and the
        // presenter applies it.
        val camera = mapCamera.create(boundingRect.center(), 15)
        val projectionMatrix = camera.fitGeoRectToCopy(boundingRect, screenBounds = mapBounds)
        mapPresenter.setProjection(projectionMatrix)
    }

    private fun navigateUp(view: View) {
        FragmentNavigator.navController(this).navigateUp()
    }

    private fun updateSubtitle(data: ElevationDataSource) {
        // Unavailable hides the label with GONE, so it takes no space; otherwise map resampling
        // shows the map message and line interpolation the line-type message.
        if (data != Unavailable) {
            val value = when (data) {
                Unavailable -> ""
                is Resampled -> mapElevationMessage
                is Interpolated -> lineElevationMessage
            }

            views.elevation.elevationSourceLabel.visibility = View.VISIBLE
            views.elevation.elevationSourceLabel.text = value
        } else {
            views.elevation.elevationSourceLabel.visibility = View.GONE
        }
    }

    /**
     * Creates a stream which emits values when a specific line changes.
     */
    private fun createLineProfileStream(): Observable<ElevationProfileModel> =
        Observable.combineLatest(
            activeLineRepository.observeLineEntity(lineUuid).map { it!! }
                .compose(libraryLineMapper.lineMapper),
            activeLineRepository.activeLineChangedObservable.startWith(lineUuid),
            { model, uuid -> createProfileModel(model, uuid) }
        ).distinct(
            { it.linePoints?.unsanitizedPositions }
        )

    /**
     * Both loads run on the thread that subscribes, which is io from onResume; zip waits for both,
     * and an error from either reaches logPairError.
     */
    private fun createLibraryProfileSingle(): Single<ElevationProfileModel> =
        Single.zip(
            Single.fromCallable(::loadLineData),
            Single.fromCallable(::loadEntities),
            { lineData, listOfEntity -> createProfileModelFromEntities(lineData, listOfEntity) }
        )

    private fun loadLineData(): LibraryLineDataProto.LineData = lineDataStore.load(lineUuid)
    /**
     * A null list and null entries become an empty list, which createProfileModelFromEntities
     * covers with a fallback entity.
     */
    private fun loadEntities(): List<LineEntity> = libraryRepo.getLinesByUuids(listOf(lineUuid)).orEmpty().filterNotNull()

    private fun createProfileModel(
        libraryObjectModel: LibraryObjectModel.LibraryLineModel,
        uuid: UUID
    ): ElevationProfileModel {
        // Points are built from the active-line data for lineUuid; a null lookup throws and ends
        // the navigation stream. The bounds of those points go into the model with them.
        val points = libraryObjectModel.forModel(activeLineRepository.getLineData(lineUuid)!!)
        return ElevationProfileModel(points, points.getBounds())
    }

    private fun createProfileModelFromEntities(
        lineData: LibraryLineDataProto.LineData,
        lineEntities: List<LineEntity>
    ): ElevationProfileModel {
        // With no stored entity, a bare LineEntity for this uuid and type is used so the stored
        // line data can still be mapped.
        val entity = lineEntities.firstOrNull() ?: LineEntity(lineUuid, lineType)
        val points = libraryLineMapper.toLibraryLineModel(entity).forModel(lineData)
        return ElevationProfileModel(points, points.getBounds())
    }

    /**
     * Updates the profile data with new model data.
     */
    private fun onProfileModelChanged(profileModel: ElevationProfileModel) {
        // Pushed first, so the chart and zoom streams get the model even when a source is already
        // set.
        profileModelSubject.accept(profileModel)

        // Resolve a data source while none is available
        if (profileStore.current() == Unavailable) {
            // Once a source is set, by this call or by the menu, later models keep it.
            profileStore.update(profileViewModel.resolveDataSource(profileModel.linePoints))
        }
    }

    private fun onMenuItemSelected(item: MenuItem): Boolean {
        // Returning true marks the click as handled; updating profileStore notifies its observers,
        // which re-check the menu, rebuild the chart and change the subtitle.
        return when (item.itemId) {
            R.id.lineObjectElevation -> {
                profileStore.update(Interpolated())
                true
            }

            R.id.mapElevation -> {
                profileStore.update(Resampled())
                true
            }

            else -> false
        }
    }

    /**
     * Wraps the menu items to provided easier to read access to the menu item.
     */
    private class ToolbarMenuHolder(menu: Menu) {
        /**
         * findItem returns null for a missing id, and storing that in this non-null property
         * throws, so the menu must contain menuItemSettings; the two submenu items are null when
         * it has no submenu.
         */
        val settingsItem: MenuItem = menu.findItem(R.id.menuItemSettings)
        val lineItem: MenuItem? = settingsItem.subMenu?.findItem(R.id.lineObjectElevation)
        val mapItem: MenuItem? = settingsItem.subMenu?.findItem(R.id.mapElevation)
    }

}
