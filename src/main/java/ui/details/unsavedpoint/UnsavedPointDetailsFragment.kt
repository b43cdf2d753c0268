/*
 * Shows the details of one point from a line that is still being edited: a small map, a list of
 * fields, and actions to rename the point, change its symbol or edit its coordinate. All screen
 * state lives in one BehaviorRelay of UnsavedPointDetailsState. onCreate seeds it from the
 * navigation arguments or from saved instance state. Each change handler copies the latest state
 * with one field replaced and pushes it back. Subscriptions made in onResume turn that state into
 * the map projection, the line and point overlays, the field list, and edit operations on the
 * shared line-edit view model; onPause clears them.
 */
package ui.details.unsavedpoint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.MapBinding
import com.garmin.sync.RoutingMode
import coordinateedit.editedCoordinates
import app.details.DataFieldListBuilder
import app.details.DetailsFormatters
import app.details.DetailsMenuController
import app.details.MapInsets
import app.details.applyMapSize
import app.dialog.ObjectRenameDialogFragment
import geolocation.GeolocationManager
import geo3.GeoPoint2dDegrees
import geo3.MapView
import geo3.Rect2
import geo3.MapViewFactory
import geo3.mbrAround
import geo3.fitGeoRectToCopy
import geo3.deflate
import geo3.rectCenter
import geo3.toDatum
import geo3.toGeoDatum
import geo.toGeoPoint2dDegrees
import geo.toParcelable
import com.jakewharton.rxbinding3.view.layoutChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import app.courseedit.applyOperation
import logging.Logger2 as Logger
import app.map.MapStateStore
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.di.points.toColor
import geo.toDistance
import navargs.UnsavedPointDetailsFragmentArgs
import navargs.UnsavedPointDetailsFragmentDirections
import display.assets.SymbolHelper
import ui.details.DataFieldAdapterModel
import ui.details.DetailsFieldListAdapter
import ui.details.DetailsItem
import ui.details.point.LinePosition
import ui.lineedit.CourseSegment
import ui.lineedit.EditPoint
import ui.lineedit.LineEditPoint
import ui.lineedit.LineEditFragmentViewModel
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
import app.ui.support.setVisibleOrHidden
import app.ui.support.fragmentViewBinding

/**
 * Implements the rename-dialog listener so the dialog can report a new name back through
 * onObjectRenamed.
 */
class UnsavedPointDetailsFragment :
    BaseFragment(R.layout.details_activity),
    MapConfigProvider,
    ObjectRenameDialogFragment.ObjectRenameDialogListener {

    /**
     * The selection carries the whole line (linePoints) and the index of the point shown
     * (selected); both are read once in onCreate.
     */
    internal val navArgs: UnsavedPointDetailsFragmentArgs by navArgs()
    /**
     * Bound to the fragment's view, so it is only usable between onViewCreated and the view's
     * destruction.
     */
    val views by fragmentViewBinding(MapBinding::bind)
    /**
     * Scoped to the activity, so this fragment shares the line-edit state with the other screens
     * of the same activity; editPointDetails writes the edited point into it.
     */
    val lineEditViewModel: LineEditFragmentViewModel by viewModels(ownerProducer = {
        requireActivity()
    })
    /**
     * Filled in onResume and cleared in onPause, so UI-facing streams run only while the fragment
     * is resumed.
     */
    private val viewSubscriptions = io.reactivex.disposables.CompositeDisposable()
    /**
     * Lives from onCreate to onDestroy, so coordinate edits can still reach the state while this
     * fragment is not resumed.
     */
    private val lifecycleSubscriptions = io.reactivex.disposables.CompositeDisposable()

    /**
     * Snapshot of the line taken from the arguments and never reassigned; the edited point
     * replaces only the entry at selectedIndex when drawing.
     */
    private lateinit var points: List<LineEditPoint>
    private lateinit var fieldAdapter: DetailsFieldListAdapter
    /**
     * Must be a valid index into points; onCreate, onPointsUpdated and editPointDetails all index
     * with it.
     */
    private var selectedIndex: Int = 0
    private val detailsMenuController = DetailsMenuController()
    /**
     * Single source of truth for the screen. Because a BehaviorRelay replays its latest value,
     * every subscription made in onResume receives the current state at once. getValue() is
     * non-null from onCreate onward, which the !! uses below rely on.
     */
    private val stateRelay: com.jakewharton.rxrelay2.BehaviorRelay<UnsavedPointDetailsState> = com.jakewharton.rxrelay2.BehaviorRelay.create()
    override val mapViewConfiguration = MapViewConfiguration.PointDetails
    /**
     * Set only by renderMap, so it stays null until the first render; a map click before that does
     * nothing.
     */
    private var mapView: MapView? = null

    /**
     * These collaborators are assigned from outside the class and must be set before onViewCreated
     * and onResume read them. Reading one that is unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewportFitter: MapViewFactory
    lateinit var mapStateStore: MapStateStore
    lateinit var mapAnnotationObserver: MapAnnotationObserver
    lateinit var lineEditObserver: MapLineEditObserver
    lateinit var lineEditPointsObserver: MapLineEditPointsObserver
    lateinit var unitSettingsRepository: UnitPreferences
    lateinit var mapInsetsProvider: MapInsets
    lateinit var locationPrivacyMonitor: GeolocationManager
    lateinit var detailsFormatters: DetailsFormatters
    lateinit var mapHostObserverFactory: MapHostObserverFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        points = navArgs.selection.linePoints
        selectedIndex = navArgs.selection.selected
        // A state saved by onSaveInstanceState takes precedence over the arguments, so a rename,
        // symbol change or moved coordinate survives recreation.
        val savedState = savedInstanceState?.getParcelable<UnsavedPointDetailsState>(UNSAVED_POINT_DETAILS_STATE)
        if (savedState == null) {
            // A fresh state holds only the selected point. The four display settings stay null
            // until the unit, distance-system and flag streams in onResume fill them, and
            // isStateComplete holds back the field list until then.
            stateRelay.accept(
                UnsavedPointDetailsState(
                    points[selectedIndex], null, null, null, null
                )
            )
        } else {
            stateRelay.accept(savedState)
        }

        // Each coordinate emitted by editedCoordinates flows into onPointChanged; errors are only
        // logged.
        lifecycleSubscriptions.add(
            editedCoordinates(this)
                .subscribe(
                    { onPointChanged(it) },
                    { logError(it) }
                )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes the held subscriptions but leaves the composite reusable.
        lifecycleSubscriptions.clear()
    }

    override fun onPause() {
        super.onPause()
        // Matches the subscriptions added in onResume, so a later resume does not add duplicates.
        viewSubscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        // fieldAdapter is assigned in onViewCreated, which runs before onResume, so it is
        // initialised here.
        viewSubscriptions.add(
            fieldAdapter.itemClicks
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onFieldClicked)
        )

        viewSubscriptions.add(
            fieldAdapter.buttonClicks
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onButtonClicked)
        )

        viewSubscriptions.add(
            detailsMenuController.itemClicks
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onDetailsItemClicked)
        )

        // Maps to the point alone, so a change to the datum, format or flag does not redraw the
        // overlays.
        viewSubscriptions.add(
            stateRelay
                .map(::selectPoint)
                .distinctUntilChanged()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::onPointsUpdated)
        )

        viewSubscriptions.add(
            unitSettingsRepository.unitSettingsObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onUnitSettingsChanged)
        )

        viewSubscriptions.add(
            unitSettingsRepository.distanceSystemObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onDistanceSystemChanged)
        )

        // combineLatest needs one value from each source before it emits. Layout changes pass
        // through up to and including the first one where the map has a nonzero size; after that
        // the layout stream completes. From then on, each new point re-renders the map with the
        // last layout value.
        viewSubscriptions.add(
            io.reactivex.Observable.combineLatest(stateRelay.map(::selectPoint), views.map.layoutChanges().takeUntil(::isMapSized), ::keepPoint)
                .subscribe(::renderMap, ::logError)
        )
        // The emitted boolean becomes shouldHideCoordinate, which decides whether the coordinate
        // and elevation rows are shown.
        viewSubscriptions.add(
            locationPrivacyMonitor.inChinaState
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::onFlagChanged)
        )
        // Renders fields only for states whose four settings are all set. distinctUntilChanged
        // skips a state equal to the previous one.
        viewSubscriptions.add(
            stateRelay
                .distinctUntilChanged()
                .filter(::isStateComplete)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::updateFieldList)
        )

        // Pushes each distinct edited point back into the shared line-edit view model.
        viewSubscriptions.add(
            stateRelay
                .map(::selectPoint)
                .distinctUntilChanged()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::editPointDetails, ::logError)
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the latest state under the key that onCreate reads back.
        outState.putParcelable(UNSAVED_POINT_DETAILS_STATE, stateRelay.getValue())
        super.onSaveInstanceState(outState)
    }

    @Deprecated(message = "Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed activity leaves the state untouched.
        if (resultCode != Activity.RESULT_OK) return

        // The activity will produce results when the user returns from the symbol selection activity
        if (requestCode == REQ_KEY_SYMBOL) {
            // A null symbol, or one equal to the current symbol, emits nothing.
            val newSymbol = RenbeDexActivity.getResultSymbol(data)
            // Relies on onCreate having seeded the relay.
            val oldPoint = stateRelay.getValue()!!.lineEditPoint
            val newPoint = oldPoint.copy(symbol = newSymbol)
            if (newSymbol != null && newPoint != oldPoint) {
                stateRelay.getValue()?.let {
                    stateRelay.accept(
                        it.copy(
                            lineEditPoint = newPoint
                        )
                    )
                } ?: Logger.error("Unexpectedly null BehaviorRelay")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sizes the map area before the observers below start drawing into it.
        applyMapSize(views, resources)
        views.toolbar.title = getString(R.string.label_point)

        // The field adapter's item and button click streams are subscribed in onResume.
        fieldAdapter = DetailsFieldListAdapter.attachTo(views.fields, 2)
        views.toolbar.setNavigationOnClickListener { onNavigateUp() }
        detailsMenuController.setupMenu(views.toolbar)
        // Shows the rename and edit-symbol menu entries; their clicks reach onDetailsItemClicked.
        DetailsMenuController.run { views.toolbar.setMenuItemsVisibility(
            listOf(
                DetailsItem.RENAME to true,
                DetailsItem.EDIT_SYMBOL to true
            )
        ) }
        // The separate maps button is hidden; a click anywhere on the map opens the full map
        // instead.
        views.mapsButton.setVisibleOrHidden(false)
        views.map.setOnClickListener(::onMapsButtonClicked)

        val lifecycle = viewLifecycleOwner.lifecycle
        // Attached to the view lifecycle, so these observers follow view creation and destruction
        // rather than the fragment's. The host observer shares mapStateStore, which renderMap
        // updates.
        lifecycle.addObserver(mapHostObserverFactory.createObserver(views.map, mapStateStore))
        lifecycle.addObserver(mapAnnotationObserver)
        lifecycle.addObserver(lineEditObserver)
        lifecycle.addObserver(lineEditPointsObserver)
    }

    /**
     * Called by the rename dialog. The new name replaces only the point's name; the rest of the
     * state is kept.
     */
    override fun onObjectRenamed(newName: String) {
        val newPoint = stateRelay.getValue()!!.lineEditPoint.copy(name = newName)
        stateRelay.getValue()?.let {
            stateRelay.accept(
                it.copy(
                    lineEditPoint = newPoint
                )
            )
        } ?: Logger.error("Unexpectedly null BehaviorRelay")
    }

    //
    // Private helper functions
    //

    fun getDisplayName(point: LineEditPoint): String =
        point.name ?: point.autoName ?: getString(R.string.label_point)

    /**
     * Error handler shared by several subscriptions; it logs and otherwise swallows the throwable.
     */
    private fun logError(e: Throwable) = Logger.e(e)

    /**
     * Selector used by the point-only streams in onResume.
     */
    private fun selectPoint(state: UnsavedPointDetailsState) = state.lineEditPoint

    /**
     * The argument is ignored; the predicate reads the map view's current size.
     */
    private fun isMapSized(x: Unit) = views.map.width > 0 && views.map.height > 0

    /**
     * Combiner for combineLatest that drops the layout event and keeps only the point.
     */
    private fun keepPoint(point: LineEditPoint, layout: Unit) = point

    /**
     * True only when all four nullable settings have arrived; updateFieldList depends on this.
     */
    private fun isStateComplete(it: UnsavedPointDetailsState) =
        it.coordinateFormat != null && it.geoDatum != null && it.distanceSystem != null && it.shouldHideCoordinate != null

    private fun onNavigateUp() = findNavController().navigateUp()


    //
    // UI click responses
    //

    private fun onFieldClicked(model: DataFieldAdapterModel) {
        when (model.fieldId) {
            DataFieldAdapterModel.FieldId.CoordinateButton -> {
                // Uses the edited point if the state has one and falls back to the original point
                // from the arguments.
                findNavController().navigate(
                    UnsavedPointDetailsFragmentDirections.actionToSolleZo((stateRelay.getValue()?.lineEditPoint ?: points[selectedIndex]).point)
                )
            }
            else -> {
                // UnsavedPointDetailsFragment does not support other field interactions
            }
        }
    }

    /**
     * Symbol and rename buttons trigger the same actions as the matching toolbar menu entries; any
     * other button is ignored.
     */
    private fun onButtonClicked(button: DetailsFieldListAdapter.ButtonClick?) {
        when (button) {
            DetailsFieldListAdapter.ButtonClick.SYMBOL -> {
                // The chosen symbol comes back through onActivityResult under REQ_KEY_SYMBOL.
                startActivityForResult(
                    RenbeDexActivity.createIntent(requireActivity()),
                    REQ_KEY_SYMBOL
                )
            }
            DetailsFieldListAdapter.ButtonClick.RENAME -> {
                showRenameDialog()
            }
            else -> Unit
        }
    }

    private fun onDetailsItemClicked(item: DetailsItem?) {
        when (item) {
            DetailsItem.RENAME -> {
                showRenameDialog()
            }
            DetailsItem.EDIT_SYMBOL -> {
                startActivityForResult(
                    RenbeDexActivity.createIntent(requireActivity()),
                    REQ_KEY_SYMBOL
                )
            }
            else -> Unit
        }
    }

    private fun onMapsButtonClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Opens the full map at the centre and scale of the last rendered projection.
        mapView?.let {
            MapFragment.start(
                requireActivity(),
                MapViewArguments(
                    it.mapCenter.toParcelable(),
                    it.scale.toFloat()
                )
            )
        }
    }

    private fun onPointChanged(point: GeoPoint2dDegrees) {
        val oldPoint = stateRelay.getValue()!!.lineEditPoint
        // The coordinate is converted to the parcelable form stored in LineEditPoint. An unchanged
        // coordinate emits nothing.
        val newPoint = oldPoint.copy(point = point.toParcelable())
        if (newPoint != oldPoint) {
            stateRelay.getValue()?.let {
                stateRelay.accept(
                    it.copy(
                        lineEditPoint = newPoint
                    )
                )
            } ?: Logger.error("Unexpectedly null BehaviorRelay")
        }
    }

    private fun onPointsUpdated(newPoint: LineEditPoint) {

        // Replaces only the selected entry with the edited point. For example, with three points
        // and selectedIndex 1, the result is [p0, edited, p2].
        val points = points.mapIndexed { index, linePoint ->
            val newGeoPoint = if (index == selectedIndex) newPoint.point.toGeoPoint2dDegrees() else linePoint.point.toGeoPoint2dDegrees()
            newGeoPoint
        }

        // All points form a single straight segment
        lineEditObserver.linesSubject.accept(
            listOf(points).map { segmentPoints ->
                CourseSegment(
                    segmentPoints.map { it.toParcelable() },
                    routingMode = RoutingMode.Straight
                )
            }
        )

        // Sends the selected index together with the points so the point overlay can tell the
        // selected one apart.
        lineEditPointsObserver.pointsSubject.accept(selectedIndex to points)
    }

    //
    // UI events response
    //

    private fun onUnitSettingsChanged(settings: UnitSettings) {
        // Datum and coordinate format arrive together from one settings object and are stored in
        // one state copy.
        stateRelay.getValue()?.let {
            stateRelay.accept(
                it.copy(
                    geoDatum = settings.datum.toGeoDatum(),
                    coordinateFormat = settings.coordinateFormat
                )
            )
        } ?: Logger.error("Unexpectedly null BehaviorRelay")
    }

    private fun onDistanceSystemChanged(system: DistanceSystem) {
        stateRelay.getValue()?.let {
            stateRelay.accept(
                it.copy(
                    distanceSystem = system,
                )
            )
        } ?: Logger.error("Unexpectedly null BehaviorRelay")
    }

    //
    // ViewModel responses
    //

    private fun renderMap(point: LineEditPoint) {
        // The usable area is the map view size reduced by the large-map insets, so the fitted
        // bounds stay clear of overlaid UI.
        val viewSize = Rect2(views.map.width, views.map.height).deflate(mapInsetsProvider.largeMapInsets())
        // The geographic rectangle to fit is built from all points and the selected index.
        val bounds = points.map { it.point.toGeoPoint2dDegrees() }.mbrAround(selectedIndex)
        val fitter = viewportFitter
        fitter.setScreenBounds(viewSize)
        // Starts from a view centred on the bounds, then fits the bounds into the usable area with
        // the edited point passed in.
        val newMapView = fitter.create(rectCenter(bounds), 15)
            .fitGeoRectToCopy(bounds, point.point.toGeoPoint2dDegrees(), viewSize)
        // Publishing the projection to mapStateStore is what moves the map drawn by the host
        // observer; mapView keeps a copy for the map click.
        mapStateStore.setProjection(newMapView)
        mapView = newMapView
    }


    private fun onFlagChanged(hideCoordinate: Boolean) {
        stateRelay.getValue()?.let {
            stateRelay.accept(
                it.copy(
                    shouldHideCoordinate = hideCoordinate
                )
            )
        } ?: Logger.error("Unexpectedly null BehaviorRelay")
    }

    //
    // Helper responses
    //

    private fun updateFieldList(state: UnsavedPointDetailsState) {
        // These cannot be null here because this method only receives states that passed
        // isStateComplete.
        val coordinateFormat = state.coordinateFormat!!
        val geoDatum = state.geoDatum!!
        val distanceSystem = state.distanceSystem!!
        val shouldHideCoordinate = state.shouldHideCoordinate!!

        val name = getDisplayName(state.lineEditPoint)
        // An explicit symbol uses its icon. Otherwise the colour is chosen from the point's
        // position within the line, given its index and the line length.
        val symbolRes = state.lineEditPoint.symbol?.let { SymbolHelper.iconRes(it) }
            ?: toColor(LinePosition.positionFor(selectedIndex, points.size))
        // Populate the field list
        fieldAdapter.submitWithDividers(
            ArrayList<DataFieldAdapterModel>().also { fields ->
                DataFieldListBuilder(
                    detailsFormatters.context,
                    detailsFormatters.resources,
                    detailsFormatters.coordinateFormatter,
                    detailsFormatters.elevationFormatter,
                    detailsFormatters.speedFormatter,
                    detailsFormatters.distanceFormatter,
                    detailsFormatters.bearingFormatter,
                    detailsFormatters.dateFormatter,
                    detailsFormatters.collectionFormatter,
                    detailsFormatters.durationFormatter,
                    detailsFormatters.addressListTextHelper,
                    detailsFormatters.lanviMexStringFormatter,
                    null,
                    coordinateFormat,
                    geoDatum.toDatum(),
                    distanceSystem,
                    true,
                    fields
                ).apply {
                    addIconWithDefaultColor(symbolRes, name)

                    // When coordinates are hidden, the list shows only the icon and name row.
                    if (!shouldHideCoordinate) {
                        addCoordinateButton(state.lineEditPoint.point.toGeoPoint2dDegrees())
                        addElevation(state.lineEditPoint.elevation?.toDistance())
                    }
                }
            }
        )
    }

    /**
     * Show a dialog to rename the current waypoint.
     */
    fun showRenameDialog() {
        // Prefills the dialog with the display name and passes the auto name, or an empty string
        // when there is none.
        val name = stateRelay.getValue()?.lineEditPoint?.let { getDisplayName(it) }
        val autoName = stateRelay.getValue()?.lineEditPoint?.autoName ?: ""

        val dialog = ObjectRenameDialogFragment.newInstance(name, autoName)
        // The target fragment lets the dialog deliver its result to onObjectRenamed.
        dialog.setTargetFragment(this, REQ_KEY_RENAME)
        dialog.show(parentFragmentManager, OBJECT_RENAME_DIALOG_FRAGMENT_TAG)
    }

    /**
     * Replaces the point at selectedIndex in the shared edit operation. Nothing happens when the
     * view model has no state or no operation, or when the point is already equal to the stored
     * one, so repeated emissions do not stack operations.
     */
    fun editPointDetails(newPoint: LineEditPoint) {
        val editorState = lineEditViewModel.stateSubject.value ?: return
        val oldState = editorState.operation ?: return
        val oldPoint = oldState.namedPoints[selectedIndex]

        if (newPoint == oldPoint) {
            // Nothing to do for this operation
            return
        }

        // Apply operation
        lineEditViewModel.stateSubject.accept(
            editorState.copy(operation =
                oldState.applyOperation(
                    EditPoint(
                        selectedIndex,
                        oldPoint,
                        newPoint,
                        RoutingMode.Calculated,
                    )
                )
            )
        )
    }

    companion object {
        /**
         * Bundle key for the saved screen state, written in onSaveInstanceState and read in
         * onCreate.
         */
        private const val UNSAVED_POINT_DETAILS_STATE = "UNSAVED_POINT_DETAILS_STATE"
        private const val OBJECT_RENAME_DIALOG_FRAGMENT_TAG = "OBJECT_RENAME_DIALOG_FRAGMENT_TAG"
        private const val REQ_KEY_SYMBOL = 1
        private const val REQ_KEY_RENAME = 1
    }
}
