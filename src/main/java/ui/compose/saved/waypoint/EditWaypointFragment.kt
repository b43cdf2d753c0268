/*
 * Shows the waypoint edit screen: a map with one waypoint behind a bottom sheet that holds the
 * edit form, with a Compose category selector kept at the sheet's top edge. When the view is
 * created, it loads the waypoint named by the navigation argument, filters the map down to that
 * waypoint, attaches the map lifecycle observers, wires the buttons and builds the sheet, and then
 * starts collecting flows. Button clicks go into EditWaypointViewModel as WaypointIcon events and
 * come back through its click-event flow, where handle() turns them into a location update, a
 * map-settings page push or a save. The sheet's slide offset sets the zoom level, which together
 * with the waypoint center and the map size gives the map projection.
 */
package ui.compose.saved.waypoint

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.google.accompanist.themeadapter.material.MdcTheme
import com.jakewharton.rxbinding3.view.layoutChanges
import geomath.CoordinateParser
import java.util.UUID
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import location.ExploreLocationManager
import location.LocationServicesState
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.mapsettings.MapSettingsViewModelFactory
import app.units.UnitPreferences
import ui.compose.util.SavedTabHelper
import ui.map.MapAnnotationObserver
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints
import ui.map.mapsettings.MapSettingsSharedViewModel
import app.binding.EditWaypointFragmentBinding
import base.BaseFragment
import app.map.MapViewModel
import app.fragments.EditWaypointFragmentArgs
import app.fragments.EditWaypointFragmentDirections
import app.fragments.EditWaypointViewModelFactory
import app.fragments.WaypointIcon
import app.bearing.format.CoordinateFormatter
import geo.toParcelableGeoRect
import kotlinx.coroutines.flow.flowOf
import ui.map.mapsettings.MapSettingsPageState
import com.garmin.android.apps.explore.R

class EditWaypointFragment :
    BaseFragment(R.layout.edit_waypoint_fragment),
    MapConfigProvider {

    @Inject
    lateinit var coordinateFormatter: CoordinateFormatter

    /**
     * Non-null only between onCreateView and onDestroyView; read it through currentBinding, or
     * null-check it as applyKeyboardVisibility does.
     */
    private var binding: EditWaypointFragmentBinding? = null

    @Inject
    lateinit var coordinateParser: CoordinateParser

    @Inject
    lateinit var unitPreferences: UnitPreferences

    @Inject
    lateinit var mapSettingsViewModelFactory: MapSettingsViewModelFactory

    @Inject
    lateinit var locationManager: ExploreLocationManager

    @Inject
    lateinit var viewModelFactory: EditWaypointViewModelFactory

    /**
     * Checked and cleared in onResume, so at most one pending location update runs per resume.
     */
    private var locationUpdatePending = false

    @Inject
    lateinit var mapLineObserver: MapLineObserver

    @Inject
    lateinit var mapAnnotationObserver: MapAnnotationObserver

    @Inject
    lateinit var mapLifecycleObserver: MapHostObserverFactory

    @Inject
    lateinit var mapDisplayState: MapViewModel

    @Inject
    lateinit var mapLines: MapLines

    @Inject
    lateinit var mapWaypoints: MapWaypoints

    @Inject
    lateinit var savedTabHelper: SavedTabHelper

    /**
     * Set by setupBottomSheet; stays null until then, so later uses go through safe calls.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>? = null

    private val editWaypointViewModelLazy: Lazy<EditWaypointViewModel> =
        viewModels { viewModelFactory.createViewModelFactory() }

    /**
     * Activity-scoped, so it is shared with other screens; its factory reads the injected
     * mapDisplayState, which must be set before sharedViewModel is first read.
     */
    private val sharedViewModelLazy: Lazy<MapSettingsSharedViewModel> =
        activityViewModels { mapSettingsViewModelFactory.create(mapDisplayState) }

    private val navArgsLazy: NavArgsLazy<EditWaypointFragmentArgs> = navArgs()

    private val viewModel: EditWaypointViewModel
        get() = editWaypointViewModelLazy.value

    private val sharedViewModel: MapSettingsSharedViewModel
        get() = sharedViewModelLazy.value

    private val navArgs: EditWaypointFragmentArgs
        get() = navArgsLazy.value

    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val currentBinding: EditWaypointFragmentBinding
        get() = binding!!

    /**
     * Fixed for this screen; the map host reads it through MapConfigProvider.
     */
    override val mapViewConfiguration: MapViewConfiguration =
        MapViewConfiguration.WaypointDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(
            savedInstanceState
        )

        // Runs in onCreate, before any view exists, so the view model knows about the notes
        // section before the sheet content is built.
        viewModel.setShowNotesSection(navArgs.showAddNotes)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EditWaypointFragmentBinding.inflate(inflater, container, false)

        // The Compose selector gets the same fragment-scoped view model as the rest of the screen,
        // so symbol picks and button clicks share one state.
        currentBinding.composeView.apply {
            // Dispose the Composition when the view's LifecycleOwner
            // is destroyed
            setViewCompositionStrategy(
                ViewCompositionStrategy
                    .DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                MdcTheme {
                    EditIconCategorySelector(viewModel)
                }
            }
        }

        return currentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment
        // instance lives on.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        if (locationUpdatePending) {
            // The flag is cleared before the services check, so a pending update is dropped, not
            // retried, when location services are inactive.
            locationUpdatePending = false

            if (locationManager.servicesState() == LocationServicesState.Active) {
                viewModel.updateLocation(locationManager.lastKnownPoint)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The location state is sampled once, when this block runs; after that only changes in
            // whether the form exists can toggle the button. It is enabled only when services are
            // Active and waypointFormFlow emits non-null.
            combine(
                flowOf(locationManager.servicesState())
                    .map { it == LocationServicesState.Active }
                    .distinctUntilChanged(),
                viewModel.waypointFormFlow()
                    .map { it != null }
                    .distinctUntilChanged()
            ) { isLocationActive, isEditable -> isLocationActive && isEditable }
                .collect { canUseCurrentLocation ->
                    currentBinding.currentLocationButton.isEnabled = canUseCurrentLocation
                }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only whether the sheet was expanded is saved; every other state comes back as collapsed.
        outState.putBoolean(
            SAVED_BOTTOM_SHEET_BEHAVIOR_STATE,
            bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // A first launch has no bundle, so the sheet starts as not expanded.
        val savedIsBottomSheetExpanded =
            savedInstanceState?.getBoolean(
                SAVED_BOTTOM_SHEET_BEHAVIOR_STATE
            ) ?: false

        // Loads before the map observers attach, so the line and waypoint filters are already set
        // when they start.
        loadWaypoint()

        val lifecycle = viewLifecycleOwner.lifecycle
        lifecycle.addObserver(mapLineObserver)
        lifecycle.addObserver(mapAnnotationObserver)
        lifecycle.addObserver(mapLifecycleObserver.createObserver(currentBinding.map, mapDisplayState))

        with(currentBinding) {
            toolbar.setNavigationOnClickListener { onNavigateUpClicked() }
            toolbar.setTitle(R.string.edit_waypoint_page_title)
            saveButton.setOnClickListener { onSaveClicked() }
            currentLocationButton.setOnClickListener { onAddCategoryClicked() }
            layersButton.setOnClickListener { onDeleteClicked() }
        }

        // Must run before initializeFlows, because the keyboard-visibility collector drives
        // bottomSheetBehavior and only reaches it through safe calls.
        setupBottomSheet(savedIsBottomSheetExpanded)
        initializeFlows()
    }

    private fun loadWaypoint() {
        // UUID.fromString throws IllegalArgumentException if the argument is not a valid UUID
        // string.
        val uuid = UUID.fromString(navArgs.waypointUuid)
        viewModel.loadWaypointDetails(uuid)
        // Hides all map lines and shows only this waypoint, so the map holds just the point being
        // edited.
        mapLines.filter = MapLines.Filter.EmptyFilter
        mapWaypoints.setFilter(MapWaypoints.WaypointFilter.ShowWaypoint(uuid))
    }

    private fun setupBottomSheet(isExpanded: Boolean) {
        val screenPercentage = 0.4f
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        // The collapsed sheet peeks at 40% of the full display height; for example, 2000 px gives
        // 1600 * 0 + 800 = 800 px.
        val cappedHeightMapView = (screenHeight * screenPercentage).roundToInt()

        val bottomSheetBehavior = BottomSheetBehavior.from(currentBinding.bottomSheetContent)

        bottomSheetBehavior.apply {
            // Sets the initial state, not a height: calculateMapPeekHeight returns STATE_EXPANDED
            // or STATE_COLLAPSED and also sets the zoom level and the card corners.
            state = calculateMapPeekHeight(isExpanded)
            isFitToContents = true
            peekHeight = cappedHeightMapView

            addBottomSheetCallback(object :
                    BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(
                    bottomSheet: View,
                    slideOffset: Float
                ) {
                    // BottomSheetBehavior reports 0 when collapsed and 1 when expanded, so zoom
                    // follows the drag continuously.
                    viewModel.setZoomLevel(slideOffset)
                    // Keep the category controller attached to the top edge of the sheet
                    val controllerPosition =
                        currentBinding.bottomSheetContent.height - currentBinding.bottomSheetContent.top
                    // Example: content height 1200 and top 400 give 800; with a selector 100 px
                    // tall, translationY becomes 700.
                    currentBinding.composeView.translationY = (
                        controllerPosition -
                            currentBinding.composeView.height
                        )
                        .toFloat()
                }

                override fun onStateChanged(
                    bottomSheet: View,
                    newState: Int
                ) {
                    // Square corners when expanded; every other state, including dragging and
                    // settling, gets the small rounded radius.
                    currentBinding.bottomSheetContent.radius =
                        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                            0f
                        } else {
                            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                                // Reaching collapsed also hides the keyboard in the view model, so
                                // the keyboard collector does not expand the sheet again.
                                viewModel.updateKeyboardVisibility(false)
                            }
                            resources.getDimension(R.dimen.corner_radius_very_small)
                        }
                }
            })
        }

        this.bottomSheetBehavior = bottomSheetBehavior

        positionCategoryController(
            cappedHeightMapView,
            isExpanded
        )

        val fragmentManager = childFragmentManager
        // After a recreation the child fragment manager already holds the sheet fragment under
        // this tag, so it is added only when missing, which avoids a second copy.
        fragmentManager.findFragmentByTag(EDIT_WAYPOINT_BOTTOM_SHEET_FRAGMENT_TAG) ?: run {
            val fragment = EditWaypointBottomSheetFragment()
            fragmentManager.beginTransaction().replace(
                R.id.bottomSheetContent,
                fragment,
                EDIT_WAYPOINT_BOTTOM_SHEET_FRAGMENT_TAG
            )
                .commit()
        }
    }

    private fun calculateMapPeekHeight(cardIsExpanded: Boolean): Int {
        // Picks the sheet state and applies the matching zoom and corners: expanded (zoom 1,
        // square) if the keyboard is visible or the saved state was expanded, otherwise collapsed
        // (zoom 0, rounded).
        var peekHeight = BottomSheetBehavior.STATE_COLLAPSED
        if (viewModel.isKeyboardVisible() || cardIsExpanded) {
            peekHeight = BottomSheetBehavior.STATE_EXPANDED
            viewModel.setZoomLevel(1.0f)
            currentBinding.bottomSheetContent.radius = 0f
        } else {
            viewModel.setZoomLevel(0f)
            currentBinding.bottomSheetContent.radius = resources.getDimension(R.dimen.corner_radius_very_small)
        }
        return peekHeight
    }

    private fun initializeFlows() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The map size comes from layout changes, and zero-sized layouts are skipped so the
            // projection is never built for a map with no area. Only the projection is used; the
            // corner radius is ignored.
            savedTabHelper.calculateMapProjectionAndCornerRadiusForWaypointDetailsState(
                viewModel.waypointCenterFlow(),
                viewModel.zoomLevelFlow().map { it },
                currentBinding.map.layoutChanges()
                    .filter { currentBinding.map.width > 0 && currentBinding.map.height > 0 }
                    .map { currentBinding.map.width to currentBinding.map.height }
                    .asFlow()
            )
                .collect { (projection, _) -> mapDisplayState.setProjection(projection) }
        }

        viewLifecycleOwner.lifecycleScope.launch(context = Dispatchers.Main) {
            // A null value from this flow disables the save button, as Boolean?.handle shows.
            viewModel.canSaveWaypointFlow().distinctUntilChanged().collect { it.handle() }
        }

        // distinctUntilChanged stops a repeated page state from navigating twice; the current
        // visible map rect goes along so the settings screen opens on the same region.
        sharedViewModel.pageStateLiveData
            .distinctUntilChanged().observe(
                viewLifecycleOwner,
                Observer { receivedMapState ->
                    val visibleRegion = mapDisplayState.projection.getVisibleRect()
                    if (receivedMapState != null) {
                        findNavController().navigate(
                            EditWaypointFragmentDirections.toMapSettings(
                                visibleRegion.toParcelableGeoRect(),
                                state = receivedMapState
                            )
                        )
                    }
                }
            )

        // The map shows the waypoint as edited: its symbol at its position.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.originalWaypointFlow().collect(AnnotationSymbolCollector(this@EditWaypointFragment))
        }
        // Each click event is consumed once here: take() returns null for one already taken.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.clickEventsFlow()
                .map { it.take() }
                .collect { it.handle() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.keyboardVisibilityFlow().distinctUntilChanged().collect { applyKeyboardVisibility(it) }
        }
        viewLifecycleOwner.lifecycleScope
            .launch {
                // content reads without consuming, so this collector and the one above both
                // see the same Placeholder event.
                viewModel.clickEventsFlow()
                    .filter { it.content == WaypointIcon.Placeholder }
                    .collect { findNavController().navigateUp() }
            }
    }

    private fun positionCategoryController(
        cappedHeightMapView: Int,
        isBottomSheetBehaviorExpanded: Boolean
    ) {
        val resourceId = resources.getIdentifier(
            "status_bar_height",
            "dimen",
            "android"
        )

        // getIdentifier returns 0 when the resource is missing; the status bar height is
        // subtracted only in landscape.
        val statusBarHeight = if (resourceId > 0 && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }

        // Expanded: display height minus toolbar and status bar. Collapsed: the peek height.
        // Example: peek 800 with a 120 px selector gives y = 680.
        val offset = if (isBottomSheetBehaviorExpanded) {
            (Resources.getSystem().displayMetrics.heightPixels - resources.getDimensionPixelSize(R.dimen.default_toolbar_height)).minus(statusBarHeight)
        } else {
            cappedHeightMapView
        }

        val y =
            (offset - resources.getDimensionPixelSize(R.dimen.edit_waypoint_category_controller_height)).toFloat()
        currentBinding.composeView.translationY = y
    }

    /**
     * A null receiver, which is a click already taken by another collector, falls through to else
     * and does nothing.
     */
    private fun WaypointIcon?.handle() {
        // Hidden comes from the current-location button, Unset from the layers button,
        // Placeholder from the save button and Icon from the symbol grid.
        when (this) {
            WaypointIcon.Hidden -> handleLocationActive(
                locationManager.servicesState() == LocationServicesState.Active
            )
            // Pushing this page state makes the pageStateLiveData observer in initializeFlows
            // navigate to map settings.
            WaypointIcon.Unset -> sharedViewModel.pushPage(MapSettingsPageState.MapsSettings())
            WaypointIcon.Placeholder -> viewModel.saveWaypointChanges()
            is WaypointIcon.Icon -> viewModel.updateSymbol(symbol)
            else -> Unit
        }
    }

    private fun onDeleteClicked() {
        // Sends Unset, which handle() maps to opening map settings, not to a delete.
        viewModel.handleClickEvent(WaypointIcon.Unset)
    }

    private fun onSaveClicked() {
        viewModel.handleClickEvent(WaypointIcon.Placeholder)
    }

    private fun onNavigateUpClicked() = findNavController().navigateUp()

    /**
     * Sends Hidden, which handle() turns into a location update when services are Active.
     */
    private fun onAddCategoryClicked() {
        viewModel.handleClickEvent(WaypointIcon.Hidden)
    }

    private fun Boolean?.handle() {
        currentBinding.saveButton.isEnabled = this ?: false
    }

    /**
     * Uses the last known point without checking for freshness; when services are inactive,
     * nothing happens.
     */
    private fun handleLocationActive(isLocationActive: Boolean) {
        if (isLocationActive) {
            viewModel.updateLocation(locationManager.lastKnownPoint)
        }
    }

    private fun applyKeyboardVisibility(isKeyboardVisible: Boolean) {
        // The flow can emit after the view is gone; the null binding makes it a no-op then.
        val bottomCard = binding?.bottomSheetContent ?: return
        if (isKeyboardVisible) {
            bottomCard.radius = 0f
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            bottomCard.radius = resources.getDimension(R.dimen.corner_radius_very_small)
        }
    }

    companion object {
        /**
         * Tag for the child sheet fragment, checked so it is not added twice.
         */
        private const val EDIT_WAYPOINT_BOTTOM_SHEET_FRAGMENT_TAG = "EDIT_WAYPOINT_BOTTOM_SHEET_FRAGMENT_TAG"
        /**
         * Bundle key for the expanded flag that onSaveInstanceState writes and onViewCreated
         * reads.
         */
        private const val SAVED_BOTTOM_SHEET_BEHAVIOR_STATE = "SAVED_BOTTOM_SHEET_BEHAVIOR_STATE"
    }
}
