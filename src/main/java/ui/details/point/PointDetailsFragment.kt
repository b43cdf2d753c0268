/*
 * Shows the details of one point on a library line and keeps them in sync with the stored line and
 * the user's unit settings. Every input feeds one PointDetailsState held in a BehaviorRelay: the
 * line from libraryDao becomes a PointInfo (with elevation filled in when missing), and unit
 * settings, distance system and the hide-coordinate flag are each merged in by copying the current
 * relay value and accepting the copy. Two subscribers read that relay: one rebuilds the field list
 * once every field is set, and one fits the map once points exist and the map view has a size.
 * onCreate must seed the relay before onResume subscribes, and fieldAdapter must exist from
 * onViewCreated before onResume uses it. Symbol, name and position edits are written through
 * linePointUtils instead of changing the state directly.
 */
package ui.details.point

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import com.garmin.sync.RoutingMode
import com.jakewharton.rxrelay2.BehaviorRelay
import coordinateedit.editedCoordinates
import app.binding.MapBinding
import app.details.DataFieldListBuilder
import app.details.DetailsFormatters
import app.details.DetailsMenuController
import app.details.MapInsets
import app.details.applyMapSize
import app.bearing.format.CoordinateFormatter
import app.bearing.format.ElevationFormatter
import geolocation.GeolocationManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import linedata.LineDataStore
import logging.Logger2
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import geo3.GeoUtils
import geo3.MapViewFactory
import geo3.MapView
import geo3.Rect2
import geo3.deflate
import geo3.fitGeoRectToCopy
import geo3.toDatum
import geo.toGeoPoint2dDegrees
import geo3.mbrAround
import geo3.rectCenter
import geo3.toGeoDatum
import geo.toDistance
import geo.toParcelable
import geo.toParcelableLength
import app.map.ElevationService
import app.map.MapStateStore
import app.di.points.PointDetailsFragmentArgs
import app.di.points.PointDetailsDirections
import app.di.points.PointInfo
import pointdetails.symbolIconRes
import app.dialog.ObjectRenameDialogFragment
import optional.MaybeValue
import optional.valueOrNull
import display.assets.SymbolCodes
import display.assets.SymbolHelper
import ui.collection.LibraryLinePoints
import ui.details.DataFieldAdapterModel
import ui.details.DetailsFieldListAdapter
import ui.details.DetailsItem
import ui.lineedit.CourseSegment
import ui.map.MapAnnotationObserver
import ui.map.MapFragment
import ui.map.MapLineEditObserver
import ui.map.MapLineEditPointsObserver
import ui.map.MapViewArguments
import ui.map.MapViewConfiguration
import ui.settings.units.DistanceSystem
import ui.settings.units.UnitSettings
import ui.waypoint.symbol.RenbeDexActivity
import app.units.UnitPreferences
import app.ui.support.fragmentViewBinding
import androidx.navigation.fragment.findNavController
import app.ui.support.setVisibleOrHidden
import java.util.UUID
import javax.inject.Inject
import com.jakewharton.rxbinding3.view.layoutChanges

/**
 * Supplies a fixed map configuration to the map host and receives rename results from
 * ObjectRenameDialogFragment through onObjectRenamed.
 */
class PointDetailsFragment : BaseFragment(R.layout.details_activity), MapConfigProvider, ObjectRenameDialogFragment.ObjectRenameDialogListener {

    @Inject lateinit var libraryDao: LibraryDao
    @Inject lateinit var lineDataStore: LineDataStore
    @Inject lateinit var unitSettingsStore: UnitPreferences
    @Inject lateinit var coordinateFormatter: CoordinateFormatter
    @Inject lateinit var elevationFormatter: ElevationFormatter
    @Inject lateinit var routeRepository: ElevationService
    @Inject lateinit var linePointUtils: LinePointUtils
    @Inject lateinit var mapRenderer: MapStateStore
    @Inject lateinit var annotationObserver: MapAnnotationObserver
    @Inject lateinit var lineEditPointsObserver: MapLineEditPointsObserver
    @Inject lateinit var lineEditObserver: MapLineEditObserver

    @Inject lateinit var mapViewFactory: MapViewFactory
    @Inject lateinit var mapScaleProvider: MapInsets
    @Inject lateinit var settingsStore: GeolocationManager
    @Inject lateinit var detailsFormatter: DetailsFormatters
    @Inject lateinit var mapLayerController: MapHostObserverFactory

    override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.PointDetails

    val views: MapBinding by fragmentViewBinding(MapBinding::bind)

    /**
     * Parsed from the navigation arguments in onCreate; every linePointUtils write uses this
     * together with pointIndex.
     */
    private lateinit var lineUuid: UUID
    /**
     * Stays -1 until onCreate reads the argument, so getOrNull lookups on it return null before
     * then.
     */
    private var pointIndex = -1

    private lateinit var fieldAdapter: DetailsFieldListAdapter

    /**
     * The one holder of screen state; handlers never build a state from scratch but copy its
     * current value, which is why onCreate always seeds it, even with an all-null state.
     */
    private val stateRelay = BehaviorRelay.create<PointDetailsState>()
    /**
     * Cleared in onPause so onResume can add fresh subscriptions; clear() leaves the container
     * usable, unlike dispose().
     */
    private val pauseDisposables = CompositeDisposable()
    /**
     * Holds only subscriptions that must outlive pause, cleared in onDestroy.
     */
    private val destroyDisposables = CompositeDisposable()
    /**
     * Last projection fitted by renderMap; onMapClick does nothing while this is still null.
     */
    private var mapState: MapView? = null
    private val selectionManager = DetailsMenuController()

    private val args: PointDetailsFragmentArgs by navArgs()

    /**
     * Emits at most one PointInfo per line entity and completes empty when the line data yields no
     * point or LinePointModel.fromNamedPoint returns null. It runs on the io scheduler from
     * onResume, so the data load and the elevation lookup stay off the main thread.
     */
    private fun createPointStateStream(lineEntity: LineEntity): Observable<PointInfo> {
        val isRoute = lineEntity.lineType == LineType.ROUTE
        val lineData = lineDataStore.load(lineEntity.uuid)
        val point = LibraryLinePoints.GenericAndNamed.create(lineData)
        // For a course, each segment gets the routing mode at its own index, falling back to
        // Calculated; with 3 segments and 2 modes, the third segment is Calculated.
        val courseSegments = if (lineEntity.lineType == LineType.COURSE) {
            LibraryLinePoints.GenericAndNamed.create(lineData)?.let { course ->
                val routingModes = course.routingModes
                course.courseSegments.mapIndexed { index, segment ->
                    CourseSegment(segment.map { it.toParcelable() }, routingMode = routingModes.getOrNull(index) ?: RoutingMode.Calculated)
                }
            } ?: emptyList()
        } else {
            // Any other line type becomes a single Calculated segment holding all its positions,
            // or no segments when no point data exists.
            point?.let {
                listOf(it.unsanitizedPositions).map { positions -> CourseSegment(positions.map { p -> p.toParcelable() }, routingMode = RoutingMode.Calculated) }
            } ?: emptyList()
        }
        if (point != null) {
            val model = LinePointModel.fromNamedPoint(lineEntity.uuid, pointIndex, point, linePointUtils.label)
            if (model != null) {
                // Look up the elevation only when the point has none and a real position
                return if (model.elevation == null && model.point.toGeoPoint2dDegrees() != GeoUtils.empty) {
                    // Observable.just evaluates elevationAt right away, not on subscribe; the
                    // result is wrapped in MaybeValue because an RxJava 2 stream cannot carry
                    // null.
                    Observable.just(MaybeValue.ofNullable(routeRepository.elevationAt(model.point.toGeoPoint2dDegrees())))
                        .map {
                            PointInfo(
                                point.unsanitizedPositions,
                                model.copy(elevation = it.valueOrNull()?.toParcelableLength()),
                                isRoute,
                                courseSegments
                            )
                        }
                } else {
                    Observable.just(PointInfo(point.unsanitizedPositions, model, isRoute, courseSegments))
                }
            }
        }
        // An empty stream adds nothing to the flatMap, so the relay keeps whatever points and
        // model it held before.
        return Observable.empty()
    }

    /**
     * Feeds the map overlay observers first, then updates the relay, which in turn drives
     * renderMap and bindDetails.
     */
    private fun onPointLoaded(pointInfo: PointInfo) {
        val points = pointInfo.namedPoints
        val model = pointInfo.linePointModel
        val isCoordinateEditable = pointInfo.isCoordinateEditable

        // Segments go to the line overlay, and the point list paired with the selected index goes
        // to the points overlay.
        lineEditObserver.linesSubject.accept(pointInfo.courseSegments)
        lineEditPointsObserver.pointsSubject.accept(Pair(pointIndex, points))

        stateRelay.value?.let { state ->
            stateRelay.accept(
                state.copy(
                    points = points.map { it.toParcelable() },
                    linePointModel = model,
                    isCoordinateEditable = isCoordinateEditable
                )
            )
        } ?: Logger2.warn("Unexpectedly null BehaviorRelay")
    }

    /**
     * Only the datum and coordinate format change here; the other fields of the state are kept.
     */
    private fun onUnitSettingsChanged(settings: UnitSettings) {
        stateRelay.value?.let { state ->
            stateRelay.accept(
                state.copy(
                    geoDatum = settings.datum.toGeoDatum(),
                    coordinateFormat = settings.coordinateFormat
                )
            )
        } ?: Logger2.warn("Unexpectedly null BehaviorRelay")
    }

    private fun onDistanceSystemChanged(system: DistanceSystem) {
        stateRelay.value?.let { state ->
            stateRelay.accept(
                state.copy(
                    distanceSystem = system
                )
            )
        } ?: Logger2.warn("Unexpectedly null BehaviorRelay")
    }

    /**
     * Fits a map around the line's points, centred on this point, inside the map view less the
     * large insets. The !! calls rely on the filter in onResume that passes only states with
     * points and a model.
     */
    private fun renderMap(state: PointDetailsState) {
        val currentMapSize = Rect2(views.map.width, views.map.height)
        val viewport = currentMapSize.deflate(mapScaleProvider.largeMapInsets())

        // The bounding rectangle is taken from all line points through mbrAround with the selected
        // index.
        val geoRect = state.points!!.map { it.toGeoPoint2dDegrees() }.mbrAround(pointIndex)

        // A first projection is created at the centre of that rectangle with the given screen
        // bounds, then refit below so the rectangle fits the deflated viewport.
        val floatViewport = mapViewFactory.run {
            setScreenBounds(currentMapSize)
            create(rectCenter(geoRect), 15)
        }

        val floatCenter = state.linePointModel!!.point.toGeoPoint2dDegrees()

        val updatedMap = floatViewport.fitGeoRectToCopy(
            geoRect = geoRect,
            geoCenter = floatCenter,
            screenBounds = viewport
        )

        // The fitted projection goes to the shared map state and is also kept for onMapClick.
        mapRenderer.setProjection(updatedMap)
        mapState = updatedMap
    }

    /**
     * The symbol button and the EDIT_SYMBOL menu item both start the picker with request code 1,
     * the only code onActivityResult handles.
     */
    private fun onFieldButtonClick(buttonClick: DetailsFieldListAdapter.ButtonClick?) {
        when (buttonClick) {
            DetailsFieldListAdapter.ButtonClick.SYMBOL -> startActivityForResult(RenbeDexActivity.createIntent(requireActivity()), 1)
            DetailsFieldListAdapter.ButtonClick.RENAME -> showRenameDialog()
            else -> {}
        }
    }

    private fun onFieldClick(model: DataFieldAdapterModel) {
        when (model.fieldId) {
            DataFieldAdapterModel.FieldId.CoordinateButton -> {
                // Navigates only when the state has points and pointIndex is within range;
                // otherwise the click is ignored.
                stateRelay.value?.points?.getOrNull(pointIndex)?.let { point ->
                    findNavController().navigate(PointDetailsDirections.create(point))
                }
            }
            else -> {}
        }
    }

    private fun onDetailsItemClick(item: DetailsItem?) {
        when (item) {
            DetailsItem.RENAME -> showRenameDialog()
            DetailsItem.EDIT_SYMBOL -> startActivityForResult(RenbeDexActivity.createIntent(requireActivity()), 1)
            else -> {}
        }
    }

    /**
     * A null flag is stored as is, which keeps isStateComplete false and holds back bindDetails.
     */
    private fun onHideCoordinateChanged(b: Boolean?) {
        stateRelay.value?.let { state ->
            stateRelay.accept(
                state.copy(
                    shouldHideCoordinate = b
                )
            )
        }
    }

    /**
     * Guards bindDetails: it passes a state only when all six nullable fields are set, so the !!
     * calls there cannot throw.
     */
    private fun isStateComplete(state: PointDetailsState): Boolean {
        return state.run {
            coordinateFormat != null &&
                geoDatum != null &&
                linePointModel != null &&
                distanceSystem != null &&
                points != null &&
                shouldHideCoordinate != null
        }
    }

    /**
     * Rebuilds the whole field list on each complete state and submits it with dividers.
     */
    private fun bindDetails(state: PointDetailsState) {
        val coordinateFormat = state.coordinateFormat!!
        val datum = state.geoDatum!!
        val model = state.linePointModel!!
        val distanceSystem = state.distanceSystem!!
        val shouldHideCoordinate = state.shouldHideCoordinate!!

        val title = model.name
        val symbol = model.symbol
        // A parsed symbol gives its icon directly; without one, the raw symbol name is used to
        // pick the icon.
        val symbolResId = if (symbol != null) SymbolHelper.iconRes(symbol) else symbolIconRes(model.symbolRawName)

        val formatters = detailsFormatter
        val fields = ArrayList<DataFieldAdapterModel>()
        val builder = DataFieldListBuilder(
            formatters.context,
            formatters.resources,
            formatters.coordinateFormatter,
            formatters.elevationFormatter,
            formatters.speedFormatter,
            formatters.distanceFormatter,
            formatters.bearingFormatter,
            formatters.dateFormatter,
            formatters.collectionFormatter,
            formatters.durationFormatter,
            formatters.addressListTextHelper,
            formatters.lanviMexStringFormatter,
            null,
            coordinateFormat,
            datum.toDatum(),
            distanceSystem,
            true,
            fields
        )
        builder.addIconWithDefaultColor(symbolResId, title)
        // When coordinates are hidden, only the icon and title are shown; elevation is left out
        // too.
        if (!shouldHideCoordinate) {
            // An editable point gets a button whose click leads into onFieldClick; otherwise the
            // coordinate is shown as plain text.
            if (state.isCoordinateEditable) {
                builder.addCoordinateButton(model.point.toGeoPoint2dDegrees())
            } else {
                builder.addCoordinateDisplay(model.point.toGeoPoint2dDegrees())
            }
            // A missing elevation is passed on as null.
            builder.addElevation(model.elevation?.toDistance())
        }

        fieldAdapter.submitWithDividers(fields)
    }

    private fun logMapError(e: Throwable) {
        Logger2.error(e)
    }

    /**
     * Cancelled or failed results are ignored; for code 1, a null symbol is ignored too, and a
     * chosen one is written to the line point by its symbol code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            1 -> {
                val symbol = RenbeDexActivity.getResultSymbol(data)
                if (symbol != null) {
                    linePointUtils.updateLinePointIcon(lineUuid, pointIndex, SymbolCodes.toCode(symbol))
                }
            }
        }
    }

    override fun onObjectRenamed(newName: String) {
        // Writes the new name to the stored point; the screen state is not changed here.
        linePointUtils.updateLinePointName(lineUuid, pointIndex, newName)
    }

    /**
     * Offers the current name, or an empty string when none is loaded, and sets this fragment as
     * target with code 1 so the dialog can report back.
     */
    fun showRenameDialog() {
        val name = stateRelay.value?.linePointModel?.name
        val dialog = ObjectRenameDialogFragment.newInstance(name, name ?: "")
        dialog.setTargetFragment(this, 1)
        dialog.show(parentFragmentManager, "OBJECT_RENAME_DIALOG_FRAGMENT_TAG")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lineUuid = UUID.fromString(args.lineUuid)
        pointIndex = args.pointIndex

        // After a restore, the saved state brings back the last points, model and settings at
        // once; otherwise every nullable field starts as null.
        val state = savedInstanceState?.getParcelable<PointDetailsState>(KEY_POINT_DETAILS_STATE)
        if (state == null) {
            stateRelay.accept(PointDetailsState(null, null, null, null, null, null))
        } else {
            stateRelay.accept(state)
        }

        // Subscribed here, not in onResume, so a coordinate edit that arrives while this fragment
        // is paused is still written to the line point.
        destroyDisposables.add(
            editedCoordinates(this).subscribe(
                { point ->
                    linePointUtils.updateLinePointPosition(lineUuid, pointIndex, point)
                },
                {
                    Logger2.error(it)
                }
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the edited-coordinates subscription along with the fragment.
        destroyDisposables.clear()
    }

    override fun onPause() {
        super.onPause()
        // Stops all screen subscriptions; onResume subscribes again from scratch.
        pauseDisposables.clear()
    }

    override fun onResume() {
        super.onResume()

        pauseDisposables.add(
            fieldAdapter.itemClicks
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onFieldClick)
        )

        // subscribeOn(io) moves the DAO query, the line data load and the elevation lookup off the
        // main thread; results are delivered on the main thread.
        pauseDisposables.add(
            libraryDao
                .observeLine(lineUuid)
                .toObservable()
                .flatMap { lineEntity -> createPointStateStream(lineEntity) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onPointLoaded)
        )

        pauseDisposables.add(
            unitSettingsStore.unitSettingsObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onUnitSettingsChanged)
        )

        pauseDisposables.add(
            unitSettingsStore.distanceSystemObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onDistanceSystemChanged)
        )

        // Renders the map only after the map view has a width and height above zero. takeUntil
        // ends the layout stream after that first sized layout, but combineLatest keeps its last
        // value, so later point or model changes still refit the map.
        pauseDisposables.add(
            Observable.combineLatest(
                stateRelay.filter { it.points != null && it.linePointModel != null },
                views.map.layoutChanges().takeUntil {
                    views.map.width > 0 && views.map.height > 0
                },
                BiFunction { state: PointDetailsState, _: Unit -> state }
            ).subscribe(
                ::renderMap,
                ::logMapError
            )
        )

        pauseDisposables.add(
            fieldAdapter.buttonClicks
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onFieldButtonClick)
        )

        pauseDisposables.add(
            selectionManager.itemClicks
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onDetailsItemClick)
        )

        // Feeds the hide-coordinate flag from the geolocation manager into the state.
        pauseDisposables.add(
            settingsStore.inChinaState
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onHideCoordinateChanged)
        )

        // Because the relay replays its latest value, the list binds as soon as this subscribes;
        // distinctUntilChanged skips updates that produce an equal state.
        pauseDisposables.add(
            stateRelay
                .distinctUntilChanged()
                .filter(::isStateComplete)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::bindDetails)
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the whole current state so onCreate can restore it without waiting for every
        // stream.
        outState.putParcelable(KEY_POINT_DETAILS_STATE, stateRelay.value)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyMapSize(views, resources)

        views.toolbar.setTitle(getString(R.string.label_point))

        // Must run before onResume, which subscribes to this adapter's click streams.
        fieldAdapter = DetailsFieldListAdapter.attachTo(views.fields, 2)

        views.toolbar.setNavigationOnClickListener { onNavigateUp(it) }
        selectionManager.setupMenu(views.toolbar)
        // Rename and edit-symbol are both shown in the toolbar menu.
        DetailsMenuController.run { views.toolbar.setMenuItemsVisibility(listOf(
            DetailsItem.RENAME to true,
            DetailsItem.EDIT_SYMBOL to true
        )) }

        views.mapsButton.setVisibleOrHidden(false)

        views.map.setOnClickListener(::onMapClick)

        // These observers follow the view lifecycle, not the fragment lifecycle, so they stop with
        // the view.
        viewLifecycleOwner.lifecycle.run {
            addObserver(annotationObserver)
            addObserver(lineEditObserver)
            addObserver(lineEditPointsObserver)
            addObserver(mapLayerController.createObserver(views.map, mapRenderer))
        }
    }

    private fun onNavigateUp(view: View) {
        findNavController().navigateUp()
    }

    /**
     * Opens the full map at the centre and scale of the last fitted projection.
     */
    private fun onMapClick(view: View) {
        val state = mapState ?: return

        MapFragment.start(requireActivity(), MapViewArguments(
            center = state.mapCenter.toParcelable(),
            scale = state.scale.toFloat()
        ))
    }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and onCreate.
         */
        private const val KEY_POINT_DETAILS_STATE = "POINT_DETAILS_STATE"
    }
}
