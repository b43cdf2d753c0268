/*
 * Shows a map screen for creating a new route line or editing a saved one, point by point. All
 * editing state sits in a BehaviorRelay held by an activity-scoped view model; every button and
 * gesture builds a changed copy of that state and pushes it back through modifyState. onStart
 * subscribes the streams that draw the state into buttons, texts, map observers and a spatial
 * point index, and onStop clears them. The map projection lives in its own relay: it is created
 * once the map view has a size, replaced on pan and zoom, and copied into the state. Saving writes
 * the points through lineEditUtilsValue and then navigates away.
 */
package ui.lineedit

import analytics.ExploreAnalytics
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.ParcelUuid
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import analytics4.EventTracker
import app.courseedit.CourseEditFragmentArgs
import app.courseedit.CourseEditFragmentDirections
import app.courseedit.applyOperation
import app.courseedit.canUndo
import app.courseedit.convertToCoordinateSystem
import app.courseedit.findHitSegmentIndex
import app.courseedit.findNearestLineEditPoint
import app.courseedit.getPoints
import app.courseedit.hasRoomForPoint
import app.courseedit.resolveTapTarget
import app.courseedit.touchBounds
import app.courseedit.BaseGestureTouchListener
import geo3.mortonCode
import geomath.GeoPointIndex
import kotlin.concurrent.write
import app.map.ElevationService
import app.map.MapStateStore
import app.map.RegionSettingsSource
import app.map2.EntityIndex
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.units.UnitPreferences
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import com.garmin.fit.CoursePoint
import com.garmin.mapengine.MapEngine
import com.garmin.sync.RoutingMode
import com.jakewharton.rxbinding3.view.layoutChanges
import com.jakewharton.rxrelay2.BehaviorRelay
import optional.MaybeValue
import optional.toMaybeValue
import optional.toNullable
import geo.toParcelableLength
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.MapView
import geo3.MapViewFactory
import geo3.PixelOffset
import geo3.Rect2
import geo3.containsPoint
import geo3.convertTo
import geo3.getScale
import geo3.panBy
import geo3.pathDistanceMeters
import geo3.scaleAroundGeo
import geo3.setScale
import geo3.toGeoPoint2dDegrees
import geo3.toParcelable
import geomath.GeoCoordinateSystem
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiPredicate
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import javax.inject.Inject
import kotlin.math.roundToInt
import map.ElevationLookupSettingLifecycleObserver
import timber.log.Timber
import app.ui.support.dpToPx
import ui.details.unsavedpoint.ParcelableLineEditPointsWithSelected
import ui.feedback.FeedbackTriggersRepository
import app.bearing.format.DistanceFormatter
import app.bearing.format.chooseDisplayUnit
import ui.help.HelpActivity
import ui.help.HelpPageType
import ui.map.MapAnnotationObserver
import ui.map.MapLineEditObserver
import ui.map.MapLineEditPointsObserver
import ui.map.MapPickWaypointIndexObserver
import ui.map.MapViewConfiguration
import app.ui.input.setVisible
import ui.lineedit.LineEditFragmentViewModel.State as LineEditState
import ui.settings.units.DistanceSystem

/**
 * Also serves as a MapConfigProvider, handing the shared map host the LineDetail configuration.
 */
class LineEditFragment : BaseFragment(), MapConfigProvider {

  companion object {
    /**
     * Upper bound used for the "points remaining" card and the limit label; with 150 points
     * placed, 200 - 150 = 50 remain.
     */
    private const val POINT_LIMIT = 200
  }

  /**
   * The selectors, filters and comparators below are stateless Rx callbacks passed to map, filter
   * and distinctUntilChanged in onStart.
   */
  private object TapModeSelector : Function<LineEditState, TapMode> {

    override fun apply(state: LineEditState): TapMode {
      return state.tapMode
    }
  }

  private object SnapModeSelector : Function<LineEditState, Boolean> {

    override fun apply(state: LineEditState): Boolean {
      return state.isSnapEnabled
    }
  }

  private object ShowHelpSelector : Function<LineEditState, Boolean> {

    override fun apply(state: LineEditState): Boolean {
      return state.isHelpShown
    }
  }

  private object HasOperationFilter : Predicate<LineEditState> {

    override fun test(state: LineEditState): Boolean {
      return state.operation != null
    }
  }

  /**
   * Treats two states as equal when undo availability, redo availability and the snap flag all
   * match, so the undo/redo subscription only reruns when one of those three changes.
   */
  private object UndoRedoComparator : BiPredicate<LineEditState, LineEditState> {

    override fun test(state: LineEditState, other: LineEditState): Boolean {
      return state.operation?.canUndo() == other.operation?.canUndo() &&
          state.operation?.redoStack?.isNotEmpty() == other.operation?.redoStack?.isNotEmpty() &&
          state.isSnapEnabled == other.isSnapEnabled
    }
  }

  /**
   * Saving needs at least two points; a null operation counts as 0, so the save item stays
   * disabled until a line is loaded and has two points.
   */
  private object CanSaveSelector : Function<LineEditState, Boolean> {

    override fun apply(state: LineEditState): Boolean {
      return (state.operation?.namedPoints?.size ?: 0) >= 2
    }
  }

  private object PointsOperationFilter : Predicate<LineEditState> {

    override fun test(state: LineEditState): Boolean {
      return state.operation != null
    }
  }

  /**
   * Lets the distance text recompute only when the point list or the preferred unit system
   * changes, not on tap-mode or selection changes.
   */
  private object PointsChangeComparator : BiPredicate<LineEditState, LineEditState> {

    override fun test(state: LineEditState, other: LineEditState): Boolean {
      return state.operation?.namedPoints == other.operation?.namedPoints &&
          state.preferredUnits == other.preferredUnits
    }
  }

  private object PointsPresentFilter : Predicate<LineEditState> {

    override fun test(state: LineEditState): Boolean {
      return state.operation != null
    }
  }

  /**
   * The !! relies on PointsPresentFilter running first in the same chain.
   */
  private object PointCountSelector : Function<LineEditState, Int> {

    override fun apply(state: LineEditState): Int {
      return state.operation!!.namedPoints.size
    }
  }

  private object ProjectionPresentFilter : Predicate<MaybeValue<MapView>> {

    override fun test(optional: MaybeValue<MapView>): Boolean {
      return optional.hasValue
    }
  }

  private object ProjectionExtractor : Function<MaybeValue<MapView>, MapView> {

    override fun apply(optional: MaybeValue<MapView>): MapView {
      return optional.get()
    }
  }

  /**
   * Both !! dereferences rely on PointsOperationFilter running upstream. States count as equal
   * only when selection, the point being dragged, the point list and units all match, so map
   * overlays redraw on any of them.
   */
  private object PointsEqualityComparator : BiPredicate<LineEditState, LineEditState> {

    override fun test(state: LineEditState, other: LineEditState): Boolean {
      val mine = state.operation!!
      val theirs = other.operation!!
      return mine.selected == theirs.selected &&
          mine.editedPoint == theirs.editedPoint &&
          mine.namedPoints == theirs.namedPoints &&
          state.preferredUnits == other.preferredUnits
    }
  }

  private object PointsExtractor : Function<LineEditState, List<LineEditPoint>> {

    override fun apply(state: LineEditState): List<LineEditPoint> {
      return state.operation!!.namedPoints
    }
  }

  private object OperationPresentFilter : Predicate<LineEditState> {

    override fun test(state: LineEditState): Boolean {
      return state.operation != null
    }
  }

  @Inject
  lateinit var feedbackTriggersRepository: FeedbackTriggersRepository

  @Inject
  lateinit var coordinateSystemSource: RegionSettingsSource

  @Inject
  lateinit var projectionFactory: MapViewFactory

  @Inject
  lateinit var mapFeaturePicker: EntityIndex

  @Inject
  lateinit var pickWaypointIndexObserver: MapPickWaypointIndexObserver

  @Inject
  lateinit var distanceFormatter: DistanceFormatter

  @Inject
  lateinit var elevationProvider: ElevationService

  @Inject
  lateinit var elevationLookupObserver: ElevationLookupSettingLifecycleObserver

  @Inject
  lateinit var lineEditUtilsValue: LineEditUtils

  @Inject
  lateinit var analyticsTracker: EventTracker

  @Inject
  lateinit var mapViewHelper: MapHostObserverFactory

  @Inject
  lateinit var nearbyPointSearcher: MapEngine

  @Inject
  lateinit var mapStateStore: MapStateStore

  @Inject
  lateinit var annotationObserver: MapAnnotationObserver

  @Inject
  lateinit var lineEditObserver: MapLineEditObserver

  @Inject
  lateinit var lineEditPointsObserver: MapLineEditPointsObserver

  @Inject
  lateinit var settingsProvider: UnitPreferences

  override val mapViewConfiguration = MapViewConfiguration.LineDetail

  private lateinit var defaultLocation: GeoPoint2dDegrees
  /**
   * NaN means "no initial scale given"; the projection is then left at the factory's own scale.
   */
  private var defaultZoom = Float.NaN
  private lateinit var lineUuid: UUID
  private var isCreate = true
  /**
   * Emits the loaded segments and points once per subscription; each onStart resubscribes, but the
   * result is applied only while the state has no operation.
   */
  private lateinit var pointsSingle: Single<Pair<List<CourseSegment>, List<LineEditPoint>>>

  /**
   * Scoped to the activity, so the state outlives this fragment's view and survives going to the
   * point-details screen and back.
   */
  private val viewModel: LineEditFragmentViewModel by viewModels({ requireActivity() })

  /**
   * Starts empty; every gesture handler returns early until the first projection is published
   * after layout.
   */
  private val mapProjectionSubject: BehaviorRelay<MaybeValue<MapView>> =
      BehaviorRelay.createDefault(MaybeValue.empty<MapView>())

  private val disposables = CompositeDisposable()
  /**
   * Spatial lookup of points for tap picking; it is rebuilt from the point list by an onStart
   * subscription and read by pickPoint.
   */
  private var pointIndex: GeoPointIndex<LineEditPoint> = GeoPointIndex()
  private lateinit var snapOnDrawable: Drawable
  private lateinit var snapOffDrawable: Drawable
  private lateinit var saveMenuItem: MenuItem

  // Touch slop around line points, in pixels
  private var handleSizePx: Int = 0

  private val navArgs by navArgs<CourseEditFragmentArgs>()

  /**
   * These colour getters call requireActivity on each access, so they are only valid while the
   * fragment is attached.
   */
  private val disabledTint: Int
    get() = ContextCompat.getColor(requireActivity(), R.color.disabled_icon_tint)

  private val inactiveTint: Int
    get() = ContextCompat.getColor(requireActivity(), R.color.inactive_icon_tint)

  private val primaryColor: Int
    get() = ContextCompat.getColor(requireActivity(), R.color.colorPrimary)

  /**
   * Any write here is seen by every subscription made in onStart.
   */
  private val stateSubject: BehaviorRelay<LineEditState>
    get() = viewModel.stateSubject

  /**
   * The map view's observers are bound to the view's lifecycle and end with it.
   */
  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onStop() {
    super.onStop()
    // Drops every subscription made in onStart; the next onStart builds them all again, so none
    // stack up across stop/start cycles.
    disposables.clear()
  }

  override fun onStart() {
    super.onStart()

    // Applies the loaded line only when there is no operation yet. Edits in progress, kept in the
    // activity-scoped state, are therefore not overwritten when the fragment restarts; after a
    // save clears the operation, the line is loaded again.
    disposables.add(pointsSingle
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { (segments, points) ->
          if (stateSubject.value!!.operation == null) {
            stateSubject.modifyState {
              it.copy(operation = OperationState(ParcelUuid(lineUuid), points, segments, null, null, null, emptyList(), emptyList()))
            }
          }
        })

    // startWith(Unit) checks the size at once in case the map is already laid out; the filter
    // waits for a non-zero size and take(1) builds the projection only once per start.
    disposables.add(map
        .layoutChanges()
        .startWith(Unit)
        .filter { map.width > 0 && map.height > 0 }
        .take(1)
        .subscribe {
          // Saved location and zoom come first, so returning to the screen restores the last view;
          // the navigation arguments are only a fallback.
          val location = stateSubject.value!!.location ?: defaultLocation
          val zoom = stateSubject.value!!.zoomLevel ?: defaultZoom
          val projection = projectionFactory.create(location, 15)
          projection.setDisplayBounds(Rect2(map.width, map.height))
          // Skips setScale when no zoom was saved and the argument gave NaN.
          zoom.takeUnless { it.isNaN() }?.let { projection.setScale(it) }
          // Publishing here starts the projection subscription, which copies centre and scale into
          // the state and hands the projection to mapStateStore.
          mapProjectionSubject.accept(projection.toMaybeValue())
        })

    // The coordinate system is read off the main thread and stored in the state; point conversion
    // for the index, saving and details all use it. Errors go to ErrorLogger.
    disposables.add(coordinateSystemSource.coordinateSystemFlow
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            { system -> stateSubject.modifyState { state -> state.copy(coordinateSystem = system) } },
            ErrorLogger))

    // Highlights the active tap-mode button and its label in the primary colour and dims the other
    // three.
    disposables.add(stateSubject
        .map(TapModeSelector)
        .distinctUntilChanged()
        .subscribe { mode ->
          val createColor = if (mode == TapMode.Create) primaryColor else inactiveTint
          createText.setTextColor(createColor)
          ImageViewCompat.setImageTintList(createButton, ColorStateList.valueOf(createColor))

          val deleteColor = if (mode == TapMode.Delete) primaryColor else inactiveTint
          deleteText.setTextColor(deleteColor)
          ImageViewCompat.setImageTintList(deleteButton, ColorStateList.valueOf(deleteColor))

          val editColor = if (mode == TapMode.Edit) primaryColor else inactiveTint
          editText.setTextColor(editColor)
          ImageViewCompat.setImageTintList(editButton, ColorStateList.valueOf(editColor))

          val detailsColor = if (mode == TapMode.Details) primaryColor else inactiveTint
          detailsText.setTextColor(detailsColor)
          ImageViewCompat.setImageTintList(detailsButton, ColorStateList.valueOf(detailsColor))
        })

    // Buttons are enabled and tinted from the operation; with no operation both undo and redo are
    // disabled.
    disposables.add(stateSubject
        .distinctUntilChanged(UndoRedoComparator)
        .subscribe { state ->
          val isDrawableUndo = state.operation?.canUndo() == true
          val undoColor = if (isDrawableUndo) primaryColor else disabledTint
          undoButton.isEnabled = isDrawableUndo
          ImageViewCompat.setImageTintList(undoButton, ColorStateList.valueOf(undoColor))

          val isDrawableRedo = state.operation?.redoStack?.isNotEmpty() == true
          val redoColor = if (isDrawableRedo) primaryColor else disabledTint
          redoButton.isEnabled = isDrawableRedo
          ImageViewCompat.setImageTintList(redoButton, ColorStateList.valueOf(redoColor))
        })

    disposables.add(stateSubject
        .map(SnapModeSelector)
        .distinctUntilChanged()
        .subscribe { snapMode ->
          snapModeButton.setImageDrawable(if (snapMode) snapOnDrawable else snapOffDrawable)
        })

    disposables.add(settingsProvider.distanceSystemObservable
        .distinctUntilChanged()
        .subscribe { system ->
          stateSubject.modifyState { it.copy(preferredUnits = system) }
        })

    // Formats the total path length over the named points, picking a display unit from the
    // distance and the preferred system.
    disposables.add(stateSubject
        .distinctUntilChanged(PointsChangeComparator)
        .filter(HasOperationFilter)
        .subscribe { state ->
          val geoPoints = state.operation!!.namedPoints.map { it.point.toGeoPoint2dDegrees() }
          val distance = geoPoints.pathDistanceMeters().meters
          val system = state.preferredUnits
          distanceText.text = distanceFormatter.formatWithUnitName(distance, system.chooseDisplayUnit(distance))
        })

    disposables.add(stateSubject
        .map(ShowHelpSelector)
        .distinctUntilChanged()
        .subscribe { showHelp -> startingPointInfoCard.setVisible(showHelp) })

    disposables.add(stateSubject
        .map(CanSaveSelector)
        .distinctUntilChanged()
        .subscribe { canSave -> saveMenuItem.isEnabled = canSave })

    // Every new projection, whether from layout, pan or pinch, is mirrored into the state as
    // centre and scale so the view can be restored later.
    disposables.add(mapProjectionSubject
        .distinctUntilChanged()
        .filter(ProjectionPresentFilter)
        .map(ProjectionExtractor)
        .subscribe { projection ->
          stateSubject.modifyState { lineEditState ->
            lineEditState.copy(
                location = projection.mapCenter,
                zoomLevel = projection.getScale())
          }

          mapStateStore.setProjection(projection)
        })

    // The second distinctUntilChanged also drops states that are wholly equal. This pushes the
    // selection and point locations to the points overlay and the segments to the line overlay,
    // and also refreshes the distance text.
    disposables.add(stateSubject
        .filter(PointsOperationFilter)
        .distinctUntilChanged(PointsEqualityComparator)
        .distinctUntilChanged()
        .subscribe { state ->
          val operation = state.operation!!
          val geoPoints = operation.getPoints().map { it.toGeoPoint2dDegrees() }
          val distance = geoPoints.pathDistanceMeters().meters
          distanceText.text = distanceFormatter.formatWithUnitName(distance, state.preferredUnits.chooseDisplayUnit(distance))

          lineEditPointsObserver.pointsSubject.accept(Pair(operation.selected, geoPoints))
          lineEditObserver.linesSubject.accept(operation.courseSegments)
        })

    // Rebuilds the pick index only when the point list itself changes; a change of coordinate
    // system alone does not trigger a rebuild.
    disposables.add(stateSubject
        .filter(OperationPresentFilter)
        .map(PointsExtractor)
        .distinctUntilChanged()
        .subscribe { points ->
          val index = pointIndex
          val entries = points.mapNotNull { point ->
            val location = point.point.toGeoPoint2dDegrees().convertTo(stateSubject.value!!.coordinateSystem) ?: GeoUtils.empty
            if (GeoUtils.isValid(location)) {
              GeoPointIndex.Element(location.mortonCode().toLong(), location, point)
            } else {
              null
            }
          }

          // Replaces the entries under the index's write lock, so no reader sees a half-built
          // list. Sorting by tile code keeps the entries ordered by their Morton code.
          index.lock.write {
            index.entries.clear()
            index.entries.addAll(entries)
            index.entries.sortBy { it.tileCode }
          }
        })

    disposables.add(stateSubject
        .filter(PointsPresentFilter)
        .map(PointCountSelector)
        .distinctUntilChanged()
        .subscribe { numPoints ->
          val remaining = POINT_LIMIT - numPoints

          // The card appears from 101 points onward; for example, 120 points leaves 80. The
          // remaining count both picks the plural form and fills the text.
          if (remaining < 100) {
            pointsCard.setVisible(true)
            pointsText.text = resources.getQuantityString(R.plurals.points, remaining, remaining)

          } else {
            pointsCard.setVisible(false)
          }
        })
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.line_edit_activity, container, false)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    defaultLocation = navArgs.initialCenter.toGeoPoint2dDegrees()
    // initialScale is optional, and only its first element is used.
    defaultZoom = navArgs.initialScale?.getOrNull(0) ?: Float.NaN
    lineUuid = UUID.fromString(navArgs.lineUuid)

    isCreate = navArgs.newLine
    // A new line starts with no segments and no points; an existing one is loaded by its UUID.
    pointsSingle = if (isCreate) {
      Single.just(Pair(emptyList(), emptyList()))

    } else {
      lineEditUtilsValue.loadLine(lineUuid)
    }

    // Only a fresh start seeds the state; after recreation the activity-scoped relay still holds
    // the previous state. Units start as US until distanceSystemObservable emits.
    if (savedInstanceState == null) {
      stateSubject.accept(LineEditState(
          null,
          TapMode.Create,
          true,
          isCreate,
          DistanceSystem.US,
          null,
          null,
          GeoCoordinateSystem.DEFAULT))
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    toolbar.title = if (isCreate) {
      getString(R.string.label_create_route)

    } else {
      getString(R.string.label_edit_route)
    }

    toolbar.setNavigationOnClickListener { findNavController().navigateUp() }

    toolbar.inflateMenu(R.menu.line_edit_menu)
    saveMenuItem = toolbar.menu.findItem(R.id.menuItemSave)

    toolbar.setOnMenuItemClickListener { menuItem ->
      if (menuItem.itemId == R.id.menuItemSave) {
        // Repeats the two-point rule of CanSaveSelector; with fewer points the tap does nothing.
        val points = stateSubject.value!!.operation?.namedPoints?.takeIf { it.size >= 2 }
        if (points != null) {
          val routePoints = points.convertToCoordinateSystem(stateSubject.value!!.coordinateSystem)

          lineEditUtilsValue.saveLine(lineUuid, routePoints, stateSubject.value!!.operation!!.courseSegments, isCreate)

          // Clearing the operation disables the save item and the undo and redo buttons, and lets
          // pointsSingle reload the line the next time the fragment starts.
          stateSubject.modifyState { it.copy(operation = null) }

          // A new route records a feedback trigger and an analytics event, then opens its details
          // screen in place of simply going back.
          if (isCreate) {
            feedbackTriggersRepository.recordTriggerEvent(FeedbackTriggersRepository.TriggerEvent.RouteCreated)
            analyticsTracker.logEvent(
                ExploreAnalytics.Event.CreateEntity,
                ExploreAnalytics.Parameter.EntityType.Route,
                ExploreAnalytics.Parameter.Context.MapControl
            )
            findNavController().navigate(CourseEditFragmentDirections.actionLineEditToLineDetails(
                lineUuid.toString(), LineType.COURSE.toString(), isCreate))
            return@setOnMenuItemClickListener true
          }

          findNavController().navigateUp()
        }
      }
      // Every menu item is reported as handled.
      true
    }

    // The snap button cannot be drawn without both drawables, so a missing resource fails fast
    // here.
    snapOnDrawable = VectorDrawableCompat.create(resources, R.drawable.line_edit_snap_on, null)
        ?: throw IllegalStateException("Could not load required resource: line_edit_snap_on")
    snapOffDrawable = VectorDrawableCompat.create(resources, R.drawable.line_edit_snap_off, null)
        ?: throw IllegalStateException("Could not load required resource: line_edit_snap_off")

    snapModeButton.setOnClickListener {
      stateSubject.modifyState {
        // Flips the snap flag; it decides whether taps and drags resolve map features through
        // resolveTapTarget.
        it.copy(isSnapEnabled = !stateSubject.value!!.isSnapEnabled)
      }
    }

    val context = requireContext()
    // Touch tolerance of 30 dp; at a display density of 3 this is 90 px.
    handleSizePx = context.resources.displayMetrics.dpToPx(30).roundToInt()

    undoButton.setOnClickListener {
      // With no operation yet, undo and redo leave the state unchanged.
      stateSubject.modifyState { lineEditState ->
        lineEditState.copy(operation = lineEditState.operation?.applyOperation(Undo))
      }
    }

    redoButton.setOnClickListener {
      stateSubject.modifyState { lineEditState ->
        lineEditState.copy(operation = lineEditState.operation?.applyOperation(Redo))
      }
    }

    helpButton.setOnClickListener {
      startActivity(HelpActivity.createIntent(requireActivity(), HelpPageType.LINE_EDIT))
    }

    createButton.setOnClickListener { stateSubject.modifyState { it.copy(tapMode = TapMode.Create) } }

    deleteButton.setOnClickListener { stateSubject.modifyState { it.copy(tapMode = TapMode.Delete) } }

    editButton.setOnClickListener { stateSubject.modifyState { it.copy(tapMode = TapMode.Edit) } }

    detailsButton.setOnClickListener { stateSubject.modifyState { it.copy(tapMode = TapMode.Details) } }

    startingPointInfoCard.setOnClickListener { stateSubject.modifyState { it.copy(isHelpShown = false) } }

    routePointLimit.text = getString(R.string.label_point_limit, POINT_LIMIT)

    // Bound to the view's lifecycle, so they stop and end with the view.
    viewLifecycleOwner.lifecycle.apply {
      addObserver(annotationObserver)
      addObserver(lineEditObserver)
      addObserver(pickWaypointIndexObserver)
      addObserver(lineEditPointsObserver)
      // This observer ties the map view to mapStateStore, which gets each new projection.
      addObserver(mapViewHelper.createObserver(map, mapStateStore))
      addObserver(elevationLookupObserver)
    }

    val gestureContext = requireContext()
    // Turns map gestures into edits: a drag moves the selected point or pans the map, a pinch
    // zooms, and a single tap acts by the current tap mode.
    map.setOnTouchListener(object : BaseGestureTouchListener(gestureContext) {

      // editedPoint is set only by onScrollStart when the drag begins on the selected point. While
      // it is set, the drag moves that point, and otherwise it pans the map.
      override fun onScroll2(first: MotionEvent, second: MotionEvent, distanceX: Float, distanceY: Float) {
        val projection = mapProjectionSubject.value!!.toNullable() ?: return
        val operation = stateSubject.value!!.operation ?: return

        if (operation.editedPoint != null) {
          val feature = if (stateSubject.value!!.isSnapEnabled) {
            resolveTapTarget(second, mapFeaturePicker, projection, nearbyPointSearcher, handleSizePx)
          } else {
            null
          }

          var snapped: GeoPoint2dDegrees? = null
          if (feature != null) {
            val featureLocation = feature.coordinates
            if (featureLocation != null) {
              snapped = featureLocation.convertTo(stateSubject.value!!.coordinateSystem)
            }
          }

          // A snapped feature location wins; otherwise the finger's pixel position is turned into
          // a map location.
          val location = snapped
              ?: projection.toGeoPoint(PixelOffset(second.x.roundToInt(), second.y.roundToInt()))
          stateSubject.modifyState {
            it.copy(operation = operation.copy(editedPoint = location.toParcelable()))
          }

        } else {
          // Panning a copy publishes a new object, so the distinctUntilChanged at the projection
          // subscription does not drop it as the same value.
          val panned = projection.copy()
          panned.panBy(distanceX.roundToInt(), distanceY.roundToInt())
          mapProjectionSubject.accept(panned.toMaybeValue())
        }
      }

      // A drag edits a point only when a point is selected and the touch box around the finger
      // contains it; otherwise editedPoint stays null and the drag pans the map.
      override fun onScrollStart(event: MotionEvent) {
        val projection = mapProjectionSubject.value!!.toNullable() ?: return
        val operation = stateSubject.value!!.operation ?: return
        val selectedIndex = operation.selected ?: return

        val bounds = touchBounds(event, projection, handleSizePx)
        val pointLocation = operation.namedPoints[selectedIndex].point.toGeoPoint2dDegrees()
        val location = pointLocation.convertTo(stateSubject.value!!.coordinateSystem) ?: GeoUtils.empty

        if (bounds.containsPoint(location)) {
          stateSubject.modifyState {
            it.copy(operation = operation.copy(editedPoint = location.toParcelable()))
          }
        }
      }

      // Used as the single-tap handler; it reads the tap mode at the time of the tap.
      fun onSingleTapUp(event: MotionEvent) {
        val projection = mapProjectionSubject.value!!.toNullable() ?: return
        val operation = stateSubject.value!!.operation ?: return

        // Any tap on the map also hides the starting-point help card.
        if (stateSubject.value!!.isHelpShown) {
          stateSubject.modifyState { it.copy(isHelpShown = false) }
        }

        when (stateSubject.value!!.tapMode) {
          TapMode.Create -> {
            // When hasRoomForPoint says no, the tap adds nothing.
            if (!operation.namedPoints.hasRoomForPoint()) {
              return
            }

            // With snap on, both the location and the name come from the resolved map feature;
            // with snap off the raw tap location is used and the point has no name.
            val (location, name) = if (stateSubject.value!!.isSnapEnabled) {
              resolveTapTarget(event, mapFeaturePicker, projection, nearbyPointSearcher, handleSizePx).let { Pair(it.coordinates, it.name) }
            } else {
              Pair(projection.toGeoPoint(PixelOffset(event.x.roundToInt(), event.y.roundToInt())), null)
            }

            // Appends the point at index namedPoints.size as a shaping course point. Its elevation
            // is looked up at the location and is null when none is known.
            stateSubject.modifyState {
              it.copy(operation = operation.applyOperation(
                  AddPoint(operation.selected, operation.namedPoints.size,
                      LineEditPoint(ParcelUuid(lineUuid), name, null, location.toParcelable(), null,
                          elevationProvider.elevationAt(location)?.toParcelableLength(), fitType = CoursePoint.SHAPING),
                      RoutingMode.Straight, RoutingMode.Straight)))
            }
          }

          TapMode.Delete -> {
            // The picked point must also be found in the current list, or the tap is ignored.
            val point = pickPoint(pointIndex, event, projection, handleSizePx)
            val index = operation.namedPoints.indexOf(point).takeIf { it != -1 }

            if (point != null && index != null) {
              stateSubject.modifyState {
                it.copy(operation = operation.applyOperation(DeletePoint(operation.selected, index, point, RoutingMode.Straight, RoutingMode.Straight)))
              }
            }
          }

          TapMode.Edit -> {
            val point = pickPoint(pointIndex, event, projection, handleSizePx)
            val index = operation.namedPoints.indexOf(point).takeIf { it != -1 }

            // A tap on an existing point only selects it, and the segment insertion below is
            // skipped.
            if (point != null && index != null) {
              stateSubject.modifyState {
                it.copy(operation = operation.applyOperation(SelectPoint(operation.selected, index)))
              }
              return
            }

            // Not on a point: insert a new point into the tapped segment
            val locations = operation.namedPoints.map {
              // Points that fail conversion map to GeoUtils.empty and are not dropped, so list
              // positions still match namedPoints and the segment index lines up.
              it.point.toGeoPoint2dDegrees().convertTo(stateSubject.value!!.coordinateSystem) ?: GeoUtils.empty
            }

            val segment = locations.findHitSegmentIndex(event, projection, handleSizePx)
            if (segment != null) {
              val (location, name) = if (stateSubject.value!!.isSnapEnabled) {
                resolveTapTarget(event, mapFeaturePicker, projection, nearbyPointSearcher, handleSizePx).let { Pair(it.coordinates, it.name) }
              } else {
                Pair(projection.toGeoPoint(PixelOffset(event.x.roundToInt(), event.y.roundToInt())), null)
              }

              // Inserts after the hit segment's start point. A hit on segment 2, between points 2
              // and 3, puts the new point at index 3.
              stateSubject.modifyState {
                it.copy(operation = operation.applyOperation(
                    AddPoint(operation.selected, segment + 1,
                        LineEditPoint(ParcelUuid(lineUuid), name, null, location.toParcelable(), null,
                            elevationProvider.elevationAt(location)?.toParcelableLength(), fitType = CoursePoint.SHAPING),
                        RoutingMode.Straight, RoutingMode.Straight)))
              }
            }
          }

          TapMode.Details -> {
            val point = pickPoint(pointIndex, event, projection, handleSizePx)
            val index = operation.namedPoints.indexOf(point).takeIf { it != -1 }
            // The details screen gets the whole converted list plus the tapped index, so it can
            // show the point within its route.
            val points = operation.namedPoints.convertToCoordinateSystem(stateSubject.value!!.coordinateSystem)

            if (point != null && index != null) {
              findNavController().navigate(R.id.action_lineEdit_to_unsavedPointDetails, bundleOf(
                  "selection" to ParcelableLineEditPointsWithSelected(points, index)))
            }
          }
        }
      }

      // Commits a point drag. It needs a selected point and an editedPoint set during the drag; if
      // either is missing, nothing is written.
      override fun onScrollEnd(event: MotionEvent) {
        val projection = mapProjectionSubject.value!!.toNullable() ?: return
        val operation = stateSubject.value!!.operation ?: return
        val selectedIndex = operation.selected ?: return
        val location = operation.editedPoint?.toGeoPoint2dDegrees() ?: return

        val point = operation.namedPoints[selectedIndex]
        val elevation = elevationProvider.elevationAt(location)?.toParcelableLength()

        val feature = if (stateSubject.value!!.isSnapEnabled) {
          resolveTapTarget(event, mapFeaturePicker, projection, nearbyPointSearcher, handleSizePx)
        } else {
          null
        }

        // Prefer the snapped feature's name, else the name of the nearest point. Without snapping
        // the point keeps its own name.
        val name = if (feature == null) point.name else feature.name?.takeUnless { it.isBlank() }
            ?: resolveTapTarget(event, mapFeaturePicker, projection, nearbyPointSearcher, handleSizePx).name

        // The edit keeps the point's other fields and replaces its name, location and freshly
        // looked-up elevation. Because it goes through applyOperation, the drag can be undone.
        stateSubject.modifyState {
          it.copy(operation = operation.applyOperation(
              EditPoint(selectedIndex, point,
                  point.copy(name = name, point = location.toParcelable(), elevation = elevation), RoutingMode.Straight)))
        }
      }

      // Zooms around the geographic point under the pinch focus so it stays in place on screen.
      override fun onScale2(detector: ScaleGestureDetector) {
        val projection = mapProjectionSubject.value!!.toNullable() ?: return

        val focus = projection.toGeoPoint(PixelOffset(detector.focusX.toInt(), detector.focusY.toInt()))
        // The new scale is the current one times the gesture factor; for example, 2.0 × 1.1 = 2.2.
        val zoom = projection.getScale() * detector.scaleFactor
        mapProjectionSubject.accept(projection.scaleAroundGeo(zoom, focus).toMaybeValue())
      }

      override fun onSingleTap(motionEvent: MotionEvent) = onSingleTapUp(motionEvent)

      // Long presses are consumed and do nothing on this screen.
      override fun onLongPress2(motionEvent: MotionEvent) = Unit

      override fun onLongPressRelease() = Unit
    })
  }
}

/**
 * Reads the current value, transforms it and emits the result. The transform runs on the caller's
 * thread, and each caller passes a copy of the state.
 */
private inline fun <T : Any> BehaviorRelay<T>.modifyState(transform: (T) -> T) {
  val current = value
  // A relay with no value yet is not changed; the call only logs an error.
  if (current != null) {
    accept(transform(current))
  } else {
    Timber.e("Unexpectedly null BehaviorRelay")
  }
}
