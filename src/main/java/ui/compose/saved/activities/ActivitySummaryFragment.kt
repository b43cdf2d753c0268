/*
 * Shows one saved activity as a map with a draggable summary card over it, which holds a child
 * summary fragment. The activity UUID from the navigation arguments is loaded into the view model
 * and also narrows the map to that activity's line. Dragging the card feeds chart zoom and section
 * visibility back into the view model. Flows collected for the life of the view then update the
 * map projection, the card's corner radius, the toolbar and navigation. A delete confirmation
 * arriving as a fragment result closes the screen.
 */
package ui.compose.saved.activities

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.activitysummary.ActivitySummaryEvent
import app.activitysummary.ActivitySummaryFragmentArgs
import app.activitysummary.ActivitySummaryFragmentDirections
import app.activitysummary.ActivitySummaryUiState
import app.activitysummary.ActivitySummaryViewModelFactory
import app.map.MapViewModel
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.mapsettings.MapSettingsViewModelFactory
import app.ui.support.fragmentViewBinding
import app.settings3.OneShotValue
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.MapDetailsBinding as SavedTabDetailsFragmentBinding
import com.garmin.explore.assets.Activity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.jakewharton.rxbinding3.view.layoutChanges
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.MapView
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import share.createLinesShareIntent
import share.createShareChooser
import share.createShareReceiverIntentSender
import geo.toParcelableGeoRect
import ui.collection.collectionitems.DeleteItemsDialogFragment
import ui.collection.collectionitems.ItemType
import ui.collection.collectionitems.UUIDAndItemType
import ui.compose.util.ChartType
import ui.compose.util.SavedTabHelper
import ui.map.ElevationProfileMapAnnotationObserver
import ui.map.MapAnnotationObserver
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import java.util.UUID

/**
 * Provides the LineDetail map configuration through MapConfigProvider, alongside the base fragment
 * layout.
 */
class ActivitySummaryFragment : BaseFragment(R.layout.saved_tab_details_fragment), MapConfigProvider {

	@Inject lateinit var viewModelFactory: ActivitySummaryViewModelFactory
	private val activityViewModel: ActivitySummaryViewModel by viewModels { viewModelFactory }

	@Inject lateinit var mapManager: MapViewModel
	@Inject lateinit var mapSettingsFactory: MapSettingsViewModelFactory
	/**
	 * Scoped to the host activity, so other fragments in that activity share this instance; its
	 * factory reads the injected mapManager, so it must not be touched before injection.
	 */
	private val mapSettingsSharedViewModel: MapSettingsSharedViewModel by activityViewModels { mapSettingsFactory.create(mapManager) }

	@Inject lateinit var mapRendererFactory: MapHostObserverFactory
	@Inject lateinit var mapLineObserver: MapLineObserver
	@Inject lateinit var mapWaypoints: MapWaypoints
	@Inject lateinit var mapAnnotationObserver: MapAnnotationObserver
	@Inject lateinit var mapLines: MapLines
	@Inject lateinit var elevationProfileObserver: ElevationProfileMapAnnotationObserver
	@Inject lateinit var savedTabHelper: SavedTabHelper

	/**
	 * Set in setupBottomSheet and cleared in onDestroyView, so no behavior bound to a destroyed
	 * view stays referenced.
	 */
	private var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>? = null

	private val views by fragmentViewBinding(SavedTabDetailsFragmentBinding::bind)
	private val navArgs: ActivitySummaryFragmentArgs by navArgs()

	override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.LineDetail

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Registered once per fragment instance in onCreate rather than per view, so a recreated
		// view does not add a second listener.
		registerDeleteConfirmationListener()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		bottomSheetBehavior = null
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?,
	) {
		super.onViewCreated(view, savedInstanceState)

		// Runs before observers and flows are set up, so the view model already has the UUID when
		// the collectors below start.
		loadActivity()
		registerLifecycleObservers()
		setupToolbar()
		setupBottomSheet()

		views.layersButton.setOnClickListener { onMapSettingsClick() }
		views.backButton.setOnClickListener(::onCloseClick)
		mapSettingsSharedViewModel.pageStateLiveData.observe(viewLifecycleOwner, ::onMapSettingsStateChanged)

		initializeFlows()
	}

	private fun loadActivity() {
		// UUID.fromString throws IllegalArgumentException if the argument is not a valid UUID
		// string.
		val activityUuid = UUID.fromString(navArgs.activityUuid)
		activityViewModel.loadActivitySummary(activityUuid)
		// The map shows only this activity's line and no waypoints.
		mapLines.filter = MapLines.Filter.ShowLine(activityUuid)
		mapWaypoints.setFilter(MapWaypoints.WaypointFilter.NoWaypoints)
	}

	private fun onMapSettingsClick() {
		mapSettingsSharedViewModel.pushPage(
			MapSettingsPageState.MapsSettings()
		)
	}

	private fun onCloseClick(view: View) {
		findNavController().popBackStack()
	}

	private fun onMapSettingsStateChanged(pageState: MapSettingsPageState?) {
		// The visible bounds are read on every change, but navigation happens only for a non-null
		// page state, which carries those bounds as a parcelable rectangle.
		val visibleBounds = mapManager.projection.getVisibleRect()
		pageState?.let {
			val action = ActivitySummaryFragmentDirections.actionToMapSettings(
				mbr = visibleBounds.toParcelableGeoRect(),
				state = it
			)
			findNavController().navigate(action)
		}
	}

	private fun showDeleteDialog() {
		// The listener registered in onCreate waits on the same parent fragment manager that shows
		// this dialog, under the request key it listens for.
		DeleteItemsDialogFragment.create(
			itemsToDelete = setOf(UUIDAndItemType(UUID.fromString(navArgs.activityUuid), ItemType.ACTIVITY)),
			singularDelete = true
		).show(parentFragmentManager, "deleteItems")
	}

	private fun shareGpxFile(uuid: UUID, fileName: String) {
		val intent = createLinesShareIntent(uuid, fileName)
		startActivity(createShareChooser(requireContext(), intent, resources.getText(R.string.label_share_gpx_file), createShareReceiverIntentSender(requireContext())))
	}

	private fun formatTitle(uiState: ActivitySummaryUiState): String {
		// With no second field the title is just the activity type name; otherwise both go through
		// the format string.
		return uiState.secondFieldValue?.let { secondArg ->
			getString(R.string.activity_title_format, uiState.activityTypeName, secondArg)
		} ?: uiState.activityTypeName
	}

	private fun setupBottomSheet() {
		val peekHeight = resources.getDimensionPixelSize(R.dimen.saved_tab_details_activity_summary_bottom_sheet_card_peek_height)
		// isFitToContents is false so the half-expanded state at 65% of the height is used, and
		// because the sheet is not hideable the peek height is the lowest it can go.
		bottomSheetBehavior = BottomSheetBehavior.from(views.bottomSheetContent).apply {
			state = BottomSheetBehavior.STATE_HALF_EXPANDED
			halfExpandedRatio = 0.65f
			isFitToContents = false
			setPeekHeight(peekHeight)
			isHideable = false

			addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
				override fun onStateChanged(bottomSheet: View, newState: Int) {
					// Section two counts as visible only in the fully expanded state, not while
					// half-expanded or dragging.
					activityViewModel.setSectionTwoVisible(newState == BottomSheetBehavior.STATE_EXPANDED)
				}

				override fun onSlide(bottomSheet: View, slideOffset: Float) {
					// The slide offset is forwarded unchanged as chart zoom, from 0 when collapsed
					// to 1 when fully expanded.
					activityViewModel.setChartZoom(slideOffset)
					// Fade the toolbar in over the last part of the slide
					if (slideOffset > 0.9f) {
						views.toolbar.visibility = View.VISIBLE
						// At an offset of 0.95 the alpha is (0.95 - 0.9) / 0.1 = 0.5, and at 1.0
						// it reaches 1.
						views.toolbar.alpha = (slideOffset - 0.9f) / (1f - 0.9f)
					} else {
						views.toolbar.visibility = View.INVISIBLE
						views.toolbar.alpha = 0f
					}
				}
			})
		}

		val fragmentManager = childFragmentManager
		// Looking up by tag first reuses a child fragment that was restored with the fragment
		// manager, so none is added twice.
		var activitySummaryBottomSheetFragment = fragmentManager.findFragmentByTag("ACTIVITY_SUMMARY_BOTTOM_SHEET_FRAGMENT_TAG")

		if (activitySummaryBottomSheetFragment == null) {
			activitySummaryBottomSheetFragment = ActivitySummaryBottomSheetFragment()
			fragmentManager.beginTransaction()
				.add(R.id.bottomSheetContent, activitySummaryBottomSheetFragment, "ACTIVITY_SUMMARY_BOTTOM_SHEET_FRAGMENT_TAG")
				.commit()
		}
	}

	private fun registerLifecycleObservers() {
		// Attached to the view lifecycle so each observer starts and stops with the view; the last
		// one binds this map view to mapManager.
		with(viewLifecycleOwner.lifecycle) {
			addObserver(mapLineObserver)
			addObserver(mapAnnotationObserver)
			addObserver(elevationProfileObserver)
			addObserver(mapRendererFactory.createObserver(views.mapView, mapManager))
		}
	}

	private fun setupToolbar() {
		with(views.toolbar) {
			setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
			setNavigationOnClickListener(::navigateBack)
		}
	}

	private fun initializeFlows() {
		viewLifecycleOwner.lifecycleScope.launch {
			// Combines the activity bounds once known, the chart zoom and the map view size;
			// layout passes with zero width or height are dropped, so sizes are always positive.
			// Each result is a map view and corner radius pair.
			savedTabHelper.calculateMapProjectionAndCornerRadiusForDetailsState(
				activityViewModel.getActivityMbr().filterNotNull(),
				activityViewModel.chartZoomFlow,
				views.mapView.layoutChanges()
					.filter { views.mapView.width > 0 && views.mapView.height > 0 }
					.map { views.mapView.width to views.mapView.height }
					.asFlow()
			).collect(MapRadiusCollector())
		}

		viewLifecycleOwner.lifecycleScope.launch {
			// distinctUntilChanged means the title is rewritten only when section one visibility
			// flips.
			activityViewModel.sectionOneVisibleFlow.distinctUntilChanged().collect(ToolbarTitleCollector())
		}

		viewLifecycleOwner.lifecycleScope.launch {
			// Events arrive wrapped in OneShotValue and are unwrapped in NavigationEventCollector.
			activityViewModel.clickEventFlow.collect(NavigationEventCollector())
		}

		viewLifecycleOwner.lifecycleScope.launch {
			// Nothing is sent to the elevation profile until both start and end points exist.
			activityViewModel.getStartEndPoints().filterNotNull().collect(ElevationProfileCollector())
		}

		viewLifecycleOwner.lifecycleScope.launch {
			// This also overrides toolbar visibility and alpha set by onSlide whenever section two
			// visibility flips.
			activityViewModel.sectionTwoVisibleFlow.distinctUntilChanged().collect(ToolbarVisibilityCollector())
		}
	}

	private fun registerDeleteConfirmationListener() {
		setFragmentResultListener("DELETE_ITEMS_REQ_KEY") { _, bundle ->
			if (bundle.getBoolean("DELETE_ITEM_BUNDLE_KEY", false)) {
				findNavController().popBackStack()
			}
		}
	}

	private fun navigateToActivityRoute(routeUuid: UUID, activity: Activity) {
		// The route UUID is passed as a one-element string array together with the activity.
		findNavController().navigate(
			ActivitySummaryFragmentDirections.actionToPlaybackSaved(
				arrayOf(routeUuid.toString()), activity
			)
		)
	}

	private fun navigateToChartRoute(chartType: ChartType) {
		findNavController().navigate(
			ActivitySummaryFragmentDirections.actionToChartDetailsFragment(
				activityUuid = navArgs.activityUuid,
				chartType = chartType
			)
		)
	}

	private fun navigateBack(view: View) {
		findNavController().popBackStack()
	}

	private inner class MapRadiusCollector : FlowCollector<Pair<MapView, Float>> {

		override suspend fun emit(value: Pair<MapView, Float>) {
			val (mapView, radius) = value
			// The card's corner radius and the map projection are updated together from the same
			// emission.
			views.bottomSheetContent.setRadius(radius)
			mapManager.setProjection(mapView)
		}
	}

	private inner class ToolbarTitleCollector : FlowCollector<Boolean> {

		override suspend fun emit(value: Boolean) {
			views.toolbar.title =
				if (value) formatTitle(activityViewModel.summaryStateFlow.value) else ""
		}
	}

	private inner class NavigationEventCollector : FlowCollector<OneShotValue<ActivitySummaryEvent>> {

		override suspend fun emit(value: OneShotValue<ActivitySummaryEvent>) {
			// Each event kind maps to one navigation or action, and a null from take() does
			// nothing.
			when (val event = value.take()) {
				is ActivitySummaryEvent.Playback -> navigateToActivityRoute(
					event.uuid,
					event.type
				)

				is ActivitySummaryEvent.ViewChart -> navigateToChartRoute(event.chartType)
				is ActivitySummaryEvent.Share -> shareGpxFile(
					event.uuid,
					event.name
				)

				ActivitySummaryEvent.Idle -> showDeleteDialog()
				null -> {}
			}
		}
	}

	private inner class ElevationProfileCollector : FlowCollector<Pair<GeoPoint2dDegrees, GeoPoint2dDegrees>> {

		override suspend fun emit(value: Pair<GeoPoint2dDegrees, GeoPoint2dDegrees>) {
			// Forwards the start and end points to the elevation profile observer through its
			// relay.
			elevationProfileObserver.startEndSubject.accept(value)
		}
	}

	private inner class ToolbarVisibilityCollector : FlowCollector<Boolean> {

		override suspend fun emit(value: Boolean) {
			// Fully shows the toolbar while section two is visible and fully hides it otherwise,
			// with no fade.
			with(views.toolbar) {
				if (value) {
					visibility = View.VISIBLE
					alpha = 1f
				} else {
					visibility = View.INVISIBLE
					alpha = 0f
				}
			}
		}
	}

	companion object
}
