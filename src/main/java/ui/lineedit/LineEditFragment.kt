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
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import ui.map.MapFragment
import analytics4.EventTracker
import com.explore.map.CoordinateSystemSource
import com.explore.map.ElevationProvider
import com.explore.map.MapViewHelper
import com.explore.map.MapViewUpdate
import com.explore.map.NearbyPointSearcher
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import com.jakewharton.rxbinding3.view.layoutChanges
import com.jakewharton.rxrelay2.BehaviorRelay
import optional.Optional
import optional.toNullable
import app.sync.model.toOptional
import geo.GeoPoint
import geo.Projection
import geo.ProjectionFactory
import geo.ScreenPoint
import geo.ScreenSize
import geo.asGeoPoint
import geo3.containsPoint
import geo3.convertTo
import geo.invalidGeoPoint
import geo3.isValid
import geo3.panBy
import geo.pathLength
import geo.scaledBy
import geo.spatialKey
import geo.zoom
import geo.zoomedAround
import geomath.GeoCoordinateSystem
import geomath.GeoPointIndex
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiPredicate
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import javax.inject.Inject
import kotlin.concurrent.write
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.line_edit_activity.*
import map.ElevationLookupSettingLifecycleObserver
import map.MapRendererSettingLifecycleObserver
import timber.log.Timber
import ui.display.ScaleProvider
import app.ui.support.dpToPx
import app.map2.locationOf
import ui.feedback.FeedbackTriggersRepository
import ui.findCachedNavController
import app.bearing.format.DistanceFormatter
import ui.format.distanceUnitFor
import ui.help.HelpActivity
import ui.help.HelpPageType
import ui.map.MapAnnotationObserver
import ui.map.MapLineEditObserver
import ui.map.MapLineEditPointsObserver
import ui.map.MapPickWaypointIndexObserver
import ui.map.MapViewConfiguration
import ui.mapview.ElevationLookupEnablee
import ui.mapview.MapFeaturePicker
import ui.preferences.store.SettingsProvider
import app.ui.input.setVisible
import ui.settings.units.DistanceSystem

class LineEditFragment : MapFragment(), ElevationLookupEnablee {

  companion object {
    /**
     * Upper bound on route points. It sets the limit label and the remaining-points counter.
     */
    private const val POINT_LIMIT = 200
  }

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

  private object UndoRedoComparator : BiPredicate<LineEditState, LineEditState> {

    override fun test(state: LineEditState, other: LineEditState): Boolean {
      return state.operation?.isDrawableUndo == other.operation?.isDrawableUndo &&
          state.operation?.isDrawableRedo == other.operation?.isDrawableRedo &&
          state.isSnapEnabled == other.isSnapEnabled
    }
  }

  private object CanSaveSelector : Function<LineEditState, Boolean> {

    override fun apply(state: LineEditState): Boolean {
      return state.operation?.isDrawableSave ?: false
    }
  }

  private object PointsOperationFilter : Predicate<LineEditState> {

    override fun test(state: LineEditState): Boolean {
      return state.operation != null
    }
  }

  private object PointsChangeComparator : BiPredicate<LineEditState, LineEditState> {

    override fun test(state: LineEditState, other: LineEditState): Boolean {
      return state.operation?.points != other.operation?.points &&
          state.preferredUnits == other.preferredUnits
    }
  }

  private object PointsPresentFilter : Predicate<LineEditState> {

    override fun test(state: LineEditState): Boolean {
      return state.operation != null
    }
  }

  /**
   * Assumes an earlier filter already dropped states without an operation.
   */
  private object PointCountSelector : Function<LineEditState, Int> {

    override fun apply(state: LineEditState): Int {
      return state.operation!!.points.size
    }
  }

  private object ProjectionPresentFilter : Predicate<Optional<Projection>> {

    override fun test(optional: Optional<Projection>): Boolean {
      return optional.isPresent
    }
  }

  private object ProjectionExtractor : Function<Optional<Projection>, Projection> {

    override fun apply(optional: Optional<Projection>): Projection {
      return optional.get()
    }
  }

  /**
   * Both states must carry an operation, which an earlier filter guarantees.
   */
  private object PointsEqualityComparator : BiPredicate<LineEditState, LineEditState> {

    override fun test(state: LineEditState, other: LineEditState): Boolean {
      val mine = state.operation!!
      val theirs = other.operation!!
      return mine.selectedIndex == theirs.selectedIndex &&
          mine.dragLocation == theirs.dragLocation &&
          mine.points == theirs.points &&
          state.preferredUnits == other.preferredUnits
    }
  }

  /**
   * Assumes an earlier filter already dropped states without an operation.
   */
  private object PointsExtractor : Function<LineEditState, List<LineEditPoint>> {

    override fun apply(state: LineEditState): List<LineEditPoint> {
      return state.operation!!.points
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
  lateinit var coordinateSystemSource: CoordinateSystemSource

  @Inject
  lateinit var projectionFactory: ProjectionFactory

  @Inject
  lateinit var scaleProvider: ScaleProvider

  @Inject
  lateinit var mapFeaturePicker: MapFeaturePicker

  @Inject
  lateinit var pickWaypointIndexObserver: MapPickWaypointIndexObserver

  @Inject
  lateinit var distanceFormatter: DistanceFormatter

  @Inject
  lateinit var elevationProvider: ElevationProvider

  @Inject
  lateinit var elevationLookupObserver: ElevationLookupSettingLifecycleObserver

  @Inject
  lateinit var lineEditUtilsValue: LineEditUtils

  @Inject
  lateinit var analyticsTracker: EventTracker

  @Inject
  lateinit var mapViewHelper: MapViewHelper

  @Inject
  lateinit var nearbyPointSearcher: NearbyPointSearcher

  @Inject
  lateinit var rendererSettingObserver: MapRendererSettingLifecycleObserver

  @Inject
  lateinit var annotationObserver: MapAnnotationObserver

  @Inject
  lateinit var lineEditObserver: MapLineEditObserver

  @Inject
  lateinit var lineEditPointsObserver: MapLineEditPointsObserver

  @Inject
  lateinit var settingsProvider: SettingsProvider

  override val viewConfiguration = MapViewConfiguration.LineDetail

  private lateinit var defaultLocation: GeoPoint
  private var defaultZoom = Float.NaN
  private lateinit var lineUuid: UUID
  private var isCreate = true
  /**
   * Emits an empty list for a new route, otherwise the stored points of the line.
   */
  private lateinit var pointsSingle: Single<List<LineEditPoint>>

  private val viewModel: LineEditFragmentViewModel by viewModels({ requireActivity() })

  /**
   * Empty until the map first has a size. Gesture handlers return early while it is empty.
   */
  private val mapProjectionSubject: BehaviorRelay<Optional<Projection>> =
      BehaviorRelay.createDefault(Optional.empty<Projection>())

  private val disposables = CompositeDisposable()
  /**
   * Spatial index of the line's points for hit-testing, rebuilt whenever the points change.
   */
  private var pointIndex: GeoPointIndex<LineEditPoint> = GeoPointIndex()
  private lateinit var snapOnDrawable: Drawable
  private lateinit var snapOffDrawable: Drawable
  private lateinit var saveMenuItem: MenuItem

  // Touch slop around line points, in pixels
  private var handleSizePx: Int = 0

  private val navArgs by navArgs<LineEditFragmentArgs>()

  private val disabledTint: Int
    get() = ContextCompat.getColor(requireActivity(), R.color.disabled_icon_tint)

  private val inactiveTint: Int
    get() = ContextCompat.getColor(requireActivity(), R.color.inactive_icon_tint)

  private val primaryColor: Int
    get() = ContextCompat.getColor(requireActivity(), R.color.colorPrimary)

  private val stateSubject: BehaviorRelay<LineEditState>
    get() = viewModel.stateSubject

  /**
   * Releases what onViewCreated bound to the map view.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    mapViewHelper.unbindMapView(map)
    map.onPause()
  }

  override fun onStop() {
    super.onStop()
    // Every subscription is made in onStart, so clearing here stops all UI updates while stopped
    // and avoids duplicate subscriptions on the next start.
    disposables.clear()
  }

  override fun onStart() {
    super.onStart()

    disposables.add(pointsSingle
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { points ->
          if (stateSubject.value!!.operation == null) {
            // Seed the points only when no operation exists. The view model is scoped to the
            // activity, so an edit in progress survives a stop and start and must not be
            // overwritten by freshly loaded points.
            stateSubject.modifyState {
              it.copy(operation = OperationState(ParcelUuid(lineUuid), points, null, null, emptyList(), emptyList()))
            }
          }
        })

    // startWith(Unit) lets an already laid-out map build the projection at once. The size filter
    // skips zero-sized layouts, and take(1) builds the projection only once per start.
    disposables.add(map
        .layoutChanges()
        .startWith(Unit)
        .filter { map.width > 0 && map.height > 0 }
        .take(1)
        .subscribe {
          val viewSize = ScreenSize(map.width, map.height).scaledBy(scaleProvider.scale)
          // The location and zoom saved in the state win over the navigation defaults. If neither
          // the state nor the arguments give a zoom, it is NaN.
          val location = stateSubject.value!!.location ?: defaultLocation
          val zoom = stateSubject.value!!.zoomLevel ?: defaultZoom
          val projection = projectionFactory.create(location, 15)
          projection.setViewSize(viewSize)
          projection.zoom = zoom
          mapProjectionSubject.accept(projection.toOptional())
        })

    // Coordinate systems load on the io scheduler and are applied to the state on the main thread.
    disposables.add(coordinateSystemSource.items
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            { system -> stateSubject.modifyState { state -> state.copy(coordinateSystem = system) } },
            ErrorLogger))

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

    // Undo and redo buttons are updated only when their drawable flags or the snap setting change.
    disposables.add(stateSubject
        .distinctUntilChanged(UndoRedoComparator)
        .subscribe { state ->
          val isDrawableUndo = state.operation?.isDrawableUndo == true
          val undoColor = if (isDrawableUndo) primaryColor else disabledTint
          undoButton.isEnabled = isDrawableUndo
          ImageViewCompat.setImageTintList(undoButton, ColorStateList.valueOf(undoColor))

          val isDrawableRedo = state.operation?.isDrawableRedo == true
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

    disposables.add(settingsProvider.distanceSystems
        .distinctUntilChanged()
        .subscribe { system ->
          stateSubject.modifyState { it.copy(preferredUnits = system) }
        })

    disposables.add(stateSubject
        .distinctUntilChanged(PointsChangeComparator)
        .filter(HasOperationFilter)
        .subscribe { state ->
          val geoPoints = state.operation!!.points.map { it.geoPoint }
          val distance = pathLength(geoPoints)
          val system = state.preferredUnits
          distanceText.text = distanceFormatter.format(distance, system.distanceUnitFor(distance))
        })

    disposables.add(stateSubject
        .map(ShowHelpSelector)
        .distinctUntilChanged()
        .subscribe { showHelp -> startingPointInfoCard.setVisible(showHelp) })

    disposables.add(stateSubject
        .map(CanSaveSelector)
        .distinctUntilChanged()
        .subscribe { canSave -> saveMenuItem.isEnabled = canSave })

    // Write each new projection back into the state so the next start restores the same view, then
    // push it to the map.
    disposables.add(mapProjectionSubject
        .distinctUntilChanged()
        .filter(ProjectionPresentFilter)
        .map(ProjectionExtractor)
        .subscribe { projection ->
          stateSubject.modifyState { lineEditState ->
            lineEditState.copy(
                location = projection.originGeo,
                zoomLevel = projection.zoom)
          }

          mapViewHelper.update(MapViewUpdate(projection = projection))
        })

    // The filter must stay ahead of the comparator, because PointsEqualityComparator dereferences
    // the operation with !!.
    disposables.add(stateSubject
        .filter(PointsOperationFilter)
        .distinctUntilChanged(PointsEqualityComparator)
        .distinctUntilChanged()
        .subscribe { state ->
          val operation = state.operation!!
          val geoPoints = operation.geoPoints()
          val distance = pathLength(geoPoints)
          distanceText.text = distanceFormatter.format(distance, state.preferredUnits.distanceUnitFor(distance))

          // The selected index goes with the points so the selection can be drawn alongside the
          // line.
          lineEditPointsObserver.relay.accept(Pair(operation.selectedIndex, geoPoints))
          lineEditObserver.relay.accept(geoPoints)
        })

    // Rebuilds the spatial index used for tap hit-testing. Points whose conversion fails or is
    // invalid are left out, so they can never be picked.
    disposables.add(stateSubject
        .filter(OperationPresentFilter)
        .map(PointsExtractor)
        .distinctUntilChanged()
        .subscribe { points ->
          val index = pointIndex
          val entries = points.mapNotNull { point ->
            val location = point.geoPoint.convertTo(stateSubject.value!!.coordinateSystem) ?: invalidGeoPoint()
            if (location.isValid()) {
              GeoPointIndex.Entry(location.spatialKey(), location, point)
            } else {
              null
            }
          }

          // Replace and sort the entries under the write lock so a reader holding the lock never
          // sees a partial or unsorted list.
          index.lock.write {
            index.entries.clear()
            index.entries.addAll(entries)
            index.entries.sortBy { it.key }
          }
        })

    disposables.add(stateSubject
        .filter(PointsPresentFilter)
        .map(PointCountSelector)
        .distinctUntilChanged()
        .subscribe { numPoints ->
          val remaining = POINT_LIMIT - numPoints

          // The card shows only when fewer than 100 points remain. At 130 points, 70 remain and
          // the card shows. At 50 points, 150 remain and it stays hidden.
          if (remaining < 100) {
            pointsCard.setVisible(true)
            // Plural form chosen by the remaining count.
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

    defaultLocation = navArgs.position.asGeoPoint()
    // The zoom argument is an array, and only its first element is used.
    defaultZoom = navArgs.zoom?.getOrNull(0) ?: Float.NaN
    lineUuid = UUID.fromString(navArgs.lineUuid)

    isCreate = navArgs.isCreate
    pointsSingle = if (isCreate) {
      Single.just(emptyList())

    } else {
      lineEditUtilsValue.getRouteLinePoints(lineUuid)
    }

    // Seed the state only on first creation. On recreation the activity-scoped view model still
    // holds the state.
    if (savedInstanceState == null) {
      stateSubject.accept(LineEditState(
          null,
          TapMode.Create,
          true,
          isCreate,
          DistanceSystem.US,
          null,
          null,
          GeoCoordinateSystem.defaultSystem()))
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    toolbar.title = if (isCreate) {
      getString(R.string.label_create_route)

    } else {
      getString(R.string.label_edit_route)
    }

    toolbar.setNavigationOnClickListener { findCachedNavController().navigateUp() }

    toolbar.inflateMenu(R.menu.line_edit_menu)
    saveMenuItem = toolbar.menu.findItem(R.id.menuItemSave)

    toolbar.setOnMenuItemClickListener { menuItem ->
      if (menuItem.itemId == R.id.menuItemSave) {
        // Saving needs at least two points. With fewer, the click is consumed and nothing happens.
        val points = stateSubject.value!!.operation?.points?.takeIf { it.size >= 2 }
        if (points != null) {
          val routePoints = getGeoPoints(points, stateSubject.value!!.coordinateSystem)

          lineEditUtilsValue.saveRouteLinePoints(lineUuid, routePoints, isCreate)

          // Clear the operation so a later edit screen seeds fresh points in onStart instead of
          // reusing this one.
          stateSubject.modifyState { it.copy(operation = null) }

          if (isCreate) {
            feedbackTriggersRepository.signal(FeedbackTriggersRepository.Trigger.RouteCreated)
            analyticsTracker.logEvent(
                ExploreAnalytics.Event.CreateEntity,
                ExploreAnalytics.Parameter.EntityType.Route,
                ExploreAnalytics.Parameter.Context.MapControl
            )
            // A newly created route opens its detail screen instead of returning to the previous
            // one.
            findCachedNavController().navigate(LineEditFragmentDirections.actionEditLineToDetail(
                lineUuid.toString(), LineType.ROUTE.toString()))
            return@setOnMenuItemClickListener true
          }

          findCachedNavController().navigateUp()
        }
      }
      true
    }

    // Both snap icons are required, so a failed load fails fast instead of showing a blank button.
    snapOnDrawable = VectorDrawableCompat.create(resources, R.drawable.line_edit_snap_on, null)
        ?: throw IllegalStateException("Could not load required resource: line_edit_snap_on")
    snapOffDrawable = VectorDrawableCompat.create(resources, R.drawable.line_edit_snap_off, null)
        ?: throw IllegalStateException("Could not load required resource: line_edit_snap_off")

    snapModeButton.setOnClickListener {
      stateSubject.modifyState {
        it.copy(isSnapEnabled = !stateSubject.value!!.isSnapEnabled)
      }
    }

    val context = requireContext()
    // 30dp of touch slop around points, segments and features.
    handleSizePx = 30.dpToPx(context)

    undoButton.setOnClickListener {
      stateSubject.modifyState { lineEditState ->
        lineEditState.copy(operation = lineEditState.operation?.undoOperation())
      }
    }

    redoButton.setOnClickListener {
      stateSubject.modifyState { lineEditState ->
        lineEditState.copy(operation = lineEditState.operation?.redoOperation())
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

    // Matched by unbindMapView and onPause in onDestroyView.
    mapViewHelper.bindMapView(map)
    map.onResume()

    viewLifecycleOwner.lifecycle.apply {
      addObserver(annotationObserver)
      addObserver(lineEditObserver)
      addObserver(pickWaypointIndexObserver)
      addObserver(lineEditPointsObserver)
      addObserver(rendererSettingObserver)
      addObserver(elevationLookupObserver)
    }

    val gestureContext = requireContext()
    map.setOnTouchListener(object : MapGestureListener(gestureContext) {

      // While a point is being dragged (dragLocation set in onDown), the scroll moves the drag
      // target. Otherwise it pans the map.
      override fun onScroll(first: MotionEvent, second: MotionEvent, distanceX: Float, distanceY: Float) {
        val projection = mapProjectionSubject.value!!.toNullable() ?: return
        val operation = stateSubject.value!!.operation ?: return

        if (operation.dragLocation != null) {
          val feature = if (stateSubject.value!!.isSnapEnabled) {
            pickFeature(mapFeaturePicker, second, projection, handleSizePx)
          } else {
            null
          }

          var snapped: GeoPoint? = null
          if (feature != null) {
            val featureLocation = locationOf(feature)
            if (featureLocation != null) {
              // A snapped feature's location is converted to the current coordinate system. When
              // nothing is snapped, the raw touch position is used.
              snapped = featureLocation.convertTo(stateSubject.value!!.coordinateSystem)
            }
          }

          val location = snapped
              ?: projection.toGeoPoint(ScreenPoint(second.x.roundToInt(), second.y.roundToInt()))
          stateSubject.modifyState {
            it.copy(operation = operation.copy(dragLocation = location))
          }

        } else {
          // Pan a copy so the projection held by the relay is not mutated in place.
          val panned = projection.copy()
          panned.panBy(distanceX.roundToInt(), distanceY.roundToInt())
          mapProjectionSubject.accept(panned.toOptional())
        }
      }

      // A drag starts only when a point is already selected and the touch falls within the handle
      // bounds around it.
      override fun onDown(event: MotionEvent) {
        val projection = mapProjectionSubject.value!!.toNullable() ?: return
        val operation = stateSubject.value!!.operation ?: return
        val selectedIndex = operation.selectedIndex ?: return

        val bounds = touchBounds(event, projection, handleSizePx)
        val pointLocation = operation.points[selectedIndex].geoPoint
        val location = pointLocation.convertTo(stateSubject.value!!.coordinateSystem) ?: invalidGeoPoint()

        if (bounds.containsPoint(location)) {
          stateSubject.modifyState {
            it.copy(operation = operation.copy(dragLocation = location))
          }
        }
      }

      override fun onSingleTap(event: MotionEvent) {
        val projection = mapProjectionSubject.value!!.toNullable() ?: return
        val operation = stateSubject.value!!.operation ?: return

        // Any tap dismisses the help card and is still handled as a normal tap.
        if (stateSubject.value!!.isHelpShown) {
          stateSubject.modifyState { it.copy(isHelpShown = false) }
        }

        when (stateSubject.value!!.tapMode) {
          TapMode.Create -> {
            if (!operation.canAddPoint()) {
              return
            }

            val (location, name) = if (stateSubject.value!!.isSnapEnabled) {
              snapLocation(event, mapFeaturePicker, projection, nearbyPointSearcher, handleSizePx)
            } else {
              Pair(projection.toGeoPoint(ScreenPoint(event.x.roundToInt(), event.y.roundToInt())), null)
            }

            stateSubject.modifyState {
              // In Create mode the new point is always appended at the end of the line.
              it.copy(operation = operation.applyOperation(
                  AddPoint(operation.selectedIndex, operation.points.size,
                      LineEditPoint(ParcelUuid(lineUuid), null, name, location, null,
                          elevationProvider.elevationAt(location)))))
            }
          }

          TapMode.Delete -> {
            val point = pickPoint(pointIndex, event, projection, handleSizePx)
            val index = operation.points.indexOf(point).takeIf { it != -1 }

            if (point != null && index != null) {
              stateSubject.modifyState {
                it.copy(operation = operation.applyOperation(DeletePoint(operation.selectedIndex, index, point)))
              }
            }
          }

          TapMode.Edit -> {
            val point = pickPoint(pointIndex, event, projection, handleSizePx)
            val index = operation.points.indexOf(point).takeIf { it != -1 }

            if (point != null && index != null) {
              stateSubject.modifyState {
                it.copy(operation = operation.applyOperation(SelectPoint(operation.selectedIndex, index)))
              }
              return
            }

            // Not on a point: insert a new point into the tapped segment
            val locations = operation.points.map {
              it.geoPoint.convertTo(stateSubject.value!!.coordinateSystem)
            }.requireNoNulls()

            val segment = pickSegment(locations, event, projection, handleSizePx)
            if (segment != null) {
              val (location, name) = if (stateSubject.value!!.isSnapEnabled) {
                snapLocation(event, mapFeaturePicker, projection, nearbyPointSearcher, handleSizePx)
              } else {
                Pair(projection.toGeoPoint(ScreenPoint(event.x.roundToInt(), event.y.roundToInt())), null)
              }

              stateSubject.modifyState {
                it.copy(operation = operation.applyOperation(
                    AddPoint(operation.selectedIndex, segment + 1,
                        LineEditPoint(ParcelUuid(lineUuid), null, name, location, null,
                            elevationProvider.elevationAt(location)))))
              }
            }
          }

          TapMode.Details -> {
            val point = pickPoint(pointIndex, event, projection, handleSizePx)
            val index = operation.points.indexOf(point).takeIf { it != -1 }
            // The whole line goes to the details screen together with the tapped index.
            val points = getGeoPoints(operation.points, stateSubject.value!!.coordinateSystem)

            if (point != null && index != null) {
              findCachedNavController().navigate(LineEditFragmentDirections.actionEditLineToUnsavedPoint(
                  ParcelableLineEditPointsWithSelected(points, index)))
            }
          }
        }
      }

      // Commits a drag. It needs a selected point and a drag location, and it stores the new
      // location, elevation and name.
      override fun onUp(event: MotionEvent) {
        val projection = mapProjectionSubject.value!!.toNullable() ?: return
        val operation = stateSubject.value!!.operation ?: return
        val selectedIndex = operation.selectedIndex ?: return
        val location = operation.dragLocation ?: return

        val point = operation.points[selectedIndex]
        val screenPoint = projection.toScreenPoint(location)
        val elevation = elevationProvider.elevationAt(location)

        val feature = if (stateSubject.value!!.isSnapEnabled) {
          pickFeature(mapFeaturePicker, event, projection, handleSizePx)
        } else {
          null
        }

        // Prefer the snapped feature's name, else the name of the nearest point
        val name = feature?.name?.takeUnless { it.isBlank() }
            ?: nearbyPointSearcher.search(screenPoint, projection = projection)
                .results
                .minByOrNull { it.distance }
                ?.name

        stateSubject.modifyState {
          it.copy(operation = operation.applyOperation(
              EditPoint(selectedIndex, point,
                  point.copy(name = name, geoPoint = location, elevation = elevation))))
        }
      }

      override fun onScale(detector: ScaleGestureDetector) {
        val projection = mapProjectionSubject.value!!.toNullable() ?: return

        val focus = projection.toGeoPoint(ScreenPoint(detector.focusX.toInt(), detector.focusY.toInt()))
        // The pinch scales the zoom multiplicatively. At zoom 12, a factor of 1.1 gives 13.2,
        // applied around the geo point under the gesture focus.
        val zoom = projection.zoom * detector.scaleFactor
        mapProjectionSubject.accept(projection.zoomedAround(zoom, focus).toOptional())
      }
    })
  }
}

/**
 * This reads and writes the relay in two steps. If the relay has no value yet, the change is
 * dropped and only logged.
 */
private inline fun <T : Any> BehaviorRelay<T>.modifyState(transform: (T) -> T) {
  val current = value
  if (current != null) {
    accept(transform(current))
  } else {
    Timber.e("Unexpectedly null BehaviorRelay")
  }
}
