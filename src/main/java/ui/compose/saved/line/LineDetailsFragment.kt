/*
 * Shows one saved line: it loads the line named by the navigation argument's UUID and sets the
 * shared map layers to draw only that line and its points. It also hosts a bottom sheet fragment
 * over the map. Sliding the sheet feeds offsets into LineDetailsViewModel. Its opacity flow, the
 * map's size and the getLineMbr result are combined into a map projection and a card corner
 * radius, which are applied as they arrive. Clicks come back as events on lastClickFlow and become
 * navigation, sharing, a delete dialog or a navigation start. Observers and collectors follow the
 * view lifecycle, while the delete-result listener is set once in onCreate.
 */
package ui.compose.saved.line

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.MapDetailsBinding as SavedTabDetailsFragmentBinding
import com.garmin.explore.devicedefs.smart.NavigationType
import com.garmin.explore.library.datastore.LineType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.jakewharton.rxbinding3.view.layoutChanges
import geo3.MapView
import geo.toParcelableGeoRect
import geomath.ParcelableGeoPoint2d
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import app.line.nav.LineDetailsActions
import app.line.nav.LineDetailsFragmentArgs
import app.line.nav.LineDetailsViewModelFactory
import app.collection.mapping.toItemType
import app.line.nav.LineEvent.Cancel
import app.line.nav.LineEvent.Close
import app.line.nav.LineEvent.CollectionClick
import app.line.nav.LineEvent.Delete
import app.line.nav.LineEvent.Dismiss
import app.line.nav.LineEvent.Navigate
import app.line.nav.LineEvent.Refresh
import app.line.nav.LineEvent.Share
import app.map.MapViewModel
import app.mapsettings.MapSettingsViewModelFactory
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.navigation.NavigationMasterViewModelFactory
import share.createLinesShareIntent
import share.createShareChooser
import share.createShareReceiverIntentSender
import ui.collection.collectionitems.DeleteItemsDialogFragment
import ui.collection.collectionitems.UUIDAndItemType
import ui.compose.util.SavedTabHelper
import ui.map.ElevationProfileMapAnnotationObserver
import ui.map.MapAnnotationObserver
import ui.map.MapLineObserver
import ui.map.MapLinePoints
import ui.map.MapLines
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import ui.navigationv2.model.NavigationItem
import ui.navigationv2.model.NavigationStarterSource
import ui.navigationv2.util.NavigationStartActionHandler
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import app.ui.support.fragmentViewBinding
import java.util.UUID

class LineDetailsFragment :
    BaseFragment(R.layout.saved_tab_details_fragment),
    MapConfigProvider {

    /**
     * Fixed to the line-detail setup; this is the value this fragment supplies as a
     * MapConfigProvider.
     */
    override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.LineDetail

    @Inject
    lateinit var mapSettings: MapHostObserverFactory

    @Inject
    lateinit var lifecycleHelper: LineDetailsViewModelFactory

    @Inject
    lateinit var mapSettingsFactory: MapSettingsViewModelFactory

    @Inject
    lateinit var navigationHelper: NavigationMasterViewModelFactory

    @Inject
    lateinit var savedTabHelper: SavedTabHelper

    /**
     * Assigned in setupBottomSheet, so reading it before onViewCreated throws.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>

    /**
     * Shared map camera state: its projection is read for the settings bounds and written by
     * initializeFlows, and it is handed to the map settings factory and the map host observer.
     */
    @Inject
    lateinit var mapCameraHelper: MapViewModel

    /**
     * Scoped to the activity, so other fragments there see the same page stack; the factory is
     * built lazily, after injection.
     */
    private val mapSettingsSharedViewModel: MapSettingsSharedViewModel by activityViewModels {
        mapSettingsFactory.create(mapCameraHelper)
    }

    private val navigationMasterViewModel: NavigationMasterFragmentViewModel by activityViewModels {
        navigationHelper.createViewModelFactory()
    }

    /**
     * Rebuilt on each view creation in setupNavigation and bound to that view's lifecycle.
     */
    lateinit var navigationStartActionHandler: NavigationStartActionHandler

    /**
     * The binding is valid only while the fragment's view exists.
     */
    private val views by fragmentViewBinding(SavedTabDetailsFragmentBinding::bind)

    @Inject
    lateinit var mapAnnotationObserver: MapAnnotationObserver

    @Inject
    lateinit var mapLineObserver: MapLineObserver

    @Inject
    lateinit var mapLines: MapLines

    @Inject
    lateinit var mapWaypoints: MapWaypoints

    @Inject
    lateinit var mapLinePoints: MapLinePoints

    @Inject
    lateinit var elevationProfileObserver: ElevationProfileMapAnnotationObserver

    private val lineDetailsViewModel: LineDetailsViewModel by viewModels {
        lifecycleHelper.createFactory()
    }

    /**
     * lineUuid arrives as a string; UUID.fromString throws IllegalArgumentException if it is not
     * in UUID form.
     */
    private val navArgs by navArgs<LineDetailsFragmentArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered against the fragment lifecycle rather than the view lifecycle, so it is set
        // once per instance and is not repeated when the view is recreated.
        addDeleteConfirmationListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load and the map layer filters come first, so they are in place before the map
        // observers are added and the flows are collected.
        loadLineDetails()
        registerMapObservers()
        setupToolbar()
        setupBottomSheet()
        setupNavigation()

        views.layersButton.setOnClickListener {
            mapSettingsSharedViewModel.pushPage(
                MapSettingsPageState.MapsSettings()
            )
        }

        views.backButton.setOnClickListener {
            findNavController().navigateUp()
        }

        mapSettingsSharedViewModel.pageStateLiveData.observe(viewLifecycleOwner) {
            // The bounds are read on every page state change and passed as the settings screen's
            // map rect.
            val mapBounds = mapCameraHelper.projection.getVisibleRect()
            // A null page state triggers no navigation. The visible area is still read first.
            it ?: return@observe

            // Each non-null page state opens map settings with that state.
            findNavController().navigate(
                LineDetailsActions.toMapSettings(
                    mapBounds.toParcelableGeoRect(),
                    state = it
                )
            )
        }

        initializeFlows()
    }

    private fun setupNavigation() {
        navigationStartActionHandler = NavigationStartActionHandler(
            fragment = this,
            lifecycleOwner = viewLifecycleOwner,
            navigationMasterFragmentViewModel = navigationMasterViewModel,
            navigationStarterSource = NavigationStarterSource.DetailsPage
        )
        // The handler follows the view lifecycle, so it is dropped with the view.
        viewLifecycleOwner.lifecycle.addObserver(navigationStartActionHandler)
    }

    private fun addDeleteConfirmationListener() {
        // The delete dialog posts its outcome under this key; a missing flag counts as false and
        // leaves the screen open, while true navigates up because the line is gone.
        setFragmentResultListener("DELETE_ITEMS_REQ_KEY") { _, bundle ->
            if (bundle.getBoolean("DELETE_ITEM_BUNDLE_KEY", false)) {
                findNavController().navigateUp()
            }
        }
    }

    private fun showDeleteItemsDialog() {
        // Builds a one-element set from the navigation UUID and the line type, read from
        // lineDetailsFlow's value at this moment.
        DeleteItemsDialogFragment.create(
            setOf(UUIDAndItemType(UUID.fromString(navArgs.lineUuid), lineDetailsViewModel.lineDetailsFlow.value.lineType.toItemType())),
            true
        ).show(parentFragmentManager, "deleteItems")
    }

    /**
     * Wraps the GPX share intent in a titled chooser whose intent sender comes from
     * createShareReceiverIntentSender.
     */
    private fun shareGpxFile(uuid: UUID, name: String) {
        val shareIntent = createLinesShareIntent(uuid, name)
        val context = requireContext()
        val shareTitle = resources.getText(R.string.label_share_gpx_file)
        startActivity(
            createShareChooser(
                context,
                shareIntent,
                shareTitle,
                intentSender = createShareReceiverIntentSender(
                    requireContext()
                )
            )
        )
    }

    private fun setupBottomSheet() {
        val peekHeight = resources.getDimensionPixelSize(
            R.dimen.saved_tab_details_line_details_bottom_sheet_card_peek_height
        )

        bottomSheetBehavior = BottomSheetBehavior.from(views.bottomSheetContent)

        bottomSheetBehavior.apply {
            // Starts at 65% of the parent's height. Material uses the half-expanded state only
            // when fit-to-contents is off. Because the sheet cannot be hidden, peekHeight is its
            // lowest resting point.
            state = BottomSheetBehavior.STATE_HALF_EXPANDED
            halfExpandedRatio = 0.65f
            isFitToContents = false

            this.peekHeight = peekHeight
            isHideable = false
        }

        // Opacity functions
        val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from 0 when collapsed to 1 when expanded. The toolbar appears
                // only above 0.9, with alpha mapped linearly from 0.9–1 to 0–1. For example, an
                // offset of 0.95 gives 0.05 / 0.1 = 0.5.
                lineDetailsViewModel.setOpacity(slideOffset)

                // Fade toolbar in/out
                if (slideOffset > 0.9f) {
                    views.toolbar.visibility = View.VISIBLE
                    views.toolbar.alpha = (slideOffset - 0.9f) / (1f - 0.9f)
                } else {
                    views.toolbar.visibility = View.INVISIBLE
                    views.toolbar.alpha = 0f
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Export is allowed only in STATE_EXPANDED; every other state, including dragging
                // and settling, sets it false.
                lineDetailsViewModel.setCanExport(newState == BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)

        val fragment = childFragmentManager.findFragmentByTag(
            BOTTOM_SHEET_FRAGMENT_TAG
        )
        // Adds the content fragment only when none is found under the tag, so a child restored
        // after recreation is not duplicated.
        if (fragment == null) {
            childFragmentManager
                .beginTransaction()
                .add(
                    R.id.bottomSheetContent,
                    LineDetailsBottomSheetFragment(),
                    BOTTOM_SHEET_FRAGMENT_TAG
                )
                .commit()
        }
    }

    /**
     * All four observers are bound to the view lifecycle; the host observer is created per view
     * around the current mapView.
     */
    private fun registerMapObservers() {
        viewLifecycleOwner.lifecycle.apply {
            addObserver(mapLineObserver)
            addObserver(mapAnnotationObserver)
            addObserver(elevationProfileObserver)

            addObserver(
                mapSettings.createObserver(
                    views.mapView,
                    mapCameraHelper
                )
            )
        }
    }

    private fun setupToolbar() {
        views.toolbar.run {
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

            setNavigationOnClickListener {
                findNavController().navigateUp()
            }
        }
    }

    private fun initializeFlows() {
        viewLifecycleOwner.lifecycleScope.launch {
            savedTabHelper.run {
                val lineMbr = lineDetailsViewModel.getLineMbr()

                val opacityFlow = lineDetailsViewModel.opacityFlow

                // Layout passes with a zero width or height are dropped, so a projection is never
                // computed for an unmeasured map. The Rx stream of sizes is then turned into a
                // Flow.
                val mapSizeFlow = views.mapView.layoutChanges()
                    .filter {
                        views.mapView.width > 0 && views.mapView.height > 0
                    }
                    .map {
                        Pair(views.mapView.width, views.mapView.height)
                    }
                    .asFlow()

                // Called inside savedTabHelper.run; each emitted pair holds the map view
                // projection to apply and the card corner radius.
                val detailsMapProjectionFlow: Flow<Pair<MapView, Float>> = calculateMapProjectionAndCornerRadiusForDetailsState(
                    lineMbr,
                    opacityFlow,
                    mapSizeFlow
                )

                detailsMapProjectionFlow.collect { pair ->
                    val view = pair.first
                    val radius = pair.second
                    // The radius and the projection are applied together, so the card's corners
                    // and the camera move in step with the sheet.
                    views.bottomSheetContent.radius = radius
                    mapCameraHelper.setProjection(view)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The title shows the line's name only while navigation is possible and the name is
            // not blank; otherwise it is empty. Because of distinctUntilChanged and the one-time
            // read of lineDetailsFlow's value, a later rename alone does not update the title.
            val canNavigateFlow = lineDetailsViewModel.canNavigateFlow.distinctUntilChanged()

            canNavigateFlow.collect {
                views.toolbar.title = if (it) {
                    lineDetailsViewModel.lineDetailsFlow.value.name.takeIf {
                        !it.isNullOrBlank()
                    }.orEmpty()
                } else {
                    ""
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            val lineEventFlow = lineDetailsViewModel.lastClickFlow
            lineEventFlow.collect {
                // take() returning null means there is no event to handle, so that emission is
                // skipped.
                val event = it.take() ?: return@collect
                when (event) {
                    is Cancel, Delete -> {
                        findNavController().navigate(
                            LineDetailsActions.toAddToCollections(
                                navArgs.lineUuid,
                                lineDetailsViewModel.lineDetailsFlow.value.lineType.toItemType().name
                            )
                        )
                    }
                    // Close opens the delete confirmation; its result is handled by the listener
                    // registered in onCreate.
                    Close -> showDeleteItemsDialog()
                    is Navigate -> openLibraryItem(
                        event.uuid,
                        event.name,
                        event.centerPoint,
                        event.lineType
                    )
                    Dismiss -> findNavController().navigate(
                        LineDetailsActions.toEditLine(navArgs.lineUuid)
                    )
                    // Refresh needs no action here; it is listed so the when covers every event.
                    Refresh -> { }
                    is Share -> {
                        shareGpxFile(event.uuid, event.name)
                    }
                    is CollectionClick -> findNavController().navigate(
                        LineDetailsActions.toCollectionDetails(event.collectionUuid.toString())
                    )
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            val canExportFlow = lineDetailsViewModel.canExportFlow.distinctUntilChanged()
            canExportFlow.collect {
                // This collector and onSlide both set the toolbar's visibility and alpha, so
                // whichever runs last decides what is shown.
                val button: View = views.toolbar
                button.run {
                    if (it) {
                        visibility = View.VISIBLE
                        alpha = 1f
                    } else {
                        visibility = View.INVISIBLE
                        alpha = 0f
                    }
                }
            }
        }
    }

    private fun loadLineDetails() {
        // Parsed once here and reused for the view model load and all three map filters.
        val lineUuid = UUID.fromString(navArgs.lineUuid)
        lineDetailsViewModel.loadLineDetails(lineUuid)
        mapLines.filter = MapLines.Filter.ShowLine(lineUuid)
        // Waypoints are hidden, and only this line's points are shown, with the user-selected
        // symbol mode.
        mapWaypoints.setFilter(MapWaypoints.WaypointFilter.NoWaypoints)
        mapLinePoints.setFilter(
            MapLinePoints.LinePointFilter.ShowLinePoints(
                uuid = lineUuid,
                symbolMode = MapLinePoints.SymbolMode.USER_SELECTED
            )
        )
    }

    private fun openLibraryItem(
        uuid: UUID,
        name: String,
        centerPoint: ParcelableGeoPoint2d,
        lineType: LineType
    ) {
        // Starts navigation to the line as a SavedLine with no scale. The source passed here is
        // SavedTab, while the handler from setupNavigation was built with DetailsPage.
        navigationMasterViewModel.handleNavigationButtonClick(
            NavigationItem.LibraryItem(
                itemUuid = uuid,
                type = NavigationType.SavedLine,
                itemName = name,
                centerPoint = centerPoint,
                scale = null,
                itemType = lineType.toReferenceType()
            ),
            navigationStarterSource = NavigationStarterSource.SavedTab
        )
    }

    companion object {
        /**
         * Used to find an existing bottom sheet child before adding a new one.
         */
        private const val BOTTOM_SHEET_FRAGMENT_TAG = "LINE_DETAILS_BOTTOM_SHEET_FRAGMENT_TAG"
    }
}
