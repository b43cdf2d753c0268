/*
 * Shows one saved waypoint as a map centred on it, behind a draggable bottom sheet that hosts the
 * details child fragment. The waypoint UUID from the navigation arguments drives everything. It
 * filters the map to that waypoint, loads the view model, and identifies the waypoint when
 * coordinates from the SolleZo stream are written back with an elevation. Flows from the view
 * model are collected for the lifetime of each view. They place the map camera from the sheet's
 * slide and the map's size, set the toolbar, and turn click events into navigation, sharing,
 * deletion or route starts. The delete dialog reports back through a fragment result, which pops
 * this screen.
 */
package ui.compose.saved.waypoint

import app.fragments.WaypointDetailsFragmentDirections
import app.fragments.WaypointDetailsFragmentArgs
import app.fragments.WaypointDetailsViewModelFactory
import app.fragments.WaypointEvent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.garmin.android.apps.explore.R
import app.binding.MapDetailsBinding as SavedTabDetailsFragmentBinding
import com.garmin.explore.devicedefs.smart.NavigationType
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.jakewharton.rxbinding3.view.layoutChanges
import app.details.MapInsets
import geomath.ParcelableGeoPoint2d
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.library.entity.CollectionDao
import app.library.entity.DeleteDao
import app.library.entity.LibraryDao
import app.library.entity.TransactionValueStore
import app.library.entity.WaypointUpdater
import app.map2.MapConfigProvider
import app.map2.MapHostObserverFactory
import app.navigation.NavigationMasterViewModelFactory
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import app.mapsettings.MapSettingsViewModelFactory
import geo3.GeoPoint2dDegrees
import geo3.MapViewFactory
import geo.toParcelableGeoRect
import timber.log.Timber
import ui.collection.collectionitems.DeleteItemsDialogFragment
import ui.collection.collectionitems.ItemType
import ui.collection.collectionitems.UUIDAndItemType
import ui.compose.util.SavedTabHelper
import ui.map.MapAnnotationObserver
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints
import ui.map.mapsettings.MapSettingsPageState
import ui.map.mapsettings.MapSettingsSharedViewModel
import ui.navigationv2.model.NavigationItem
import ui.navigationv2.model.NavigationStarterSource
import ui.navigationv2.util.NavigationStartActionHandler
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import share.createShareChooser
import share.createShareReceiverIntentSender
import share.createWtpShareIntent
import extensions.findNavControllerSafely
import app.ui.support.fragmentViewBinding
import app.sollezo.getSolleZoStream
import app.map.MapViewModel
import base.BaseFragment
import app.map.ElevationService

/**
 * As a MapConfigProvider it exposes mapViewConfiguration, fixed to the waypoint-details setup.
 */
class WaypointDetailsFragment : BaseFragment(R.layout.saved_tab_details_fragment), MapConfigProvider {
    companion object {
        /**
         * Tag of the child fragment inside the sheet; looking it up by this tag stops a second
         * copy being added when the view is recreated.
         */
        private const val tagWaypointDetailsBottomSheetFragment = "WAYPOINT_DETAILS_BOTTOM_SHEET_FRAGMENT_TAG"
    }

    private val views: SavedTabDetailsFragmentBinding by fragmentViewBinding(SavedTabDetailsFragmentBinding::bind)
    private val navArgs: WaypointDetailsFragmentArgs by navArgs()

    @Inject
    lateinit var viewModelFactory: WaypointDetailsViewModelFactory
    /**
     * Fragment-scoped and created lazily from the injected factory, so it must not be read before
     * injection; the first read is in onViewCreated.
     */
    private val waypointDetailsViewModel: WaypointDetailsViewModel by viewModels {
        viewModelFactory.viewModelFactory()
    }

    @Inject
    lateinit var navigationMasterViewModelFactory: NavigationMasterViewModelFactory
    /**
     * Activity-scoped, so navigation state is shared with the other screens of the activity.
     */
    private val navigationMasterFragmentViewModel: NavigationMasterFragmentViewModel by activityViewModels {
        navigationMasterViewModelFactory.createViewModelFactory()
    }

    @Inject
    lateinit var savedTabHelper: SavedTabHelper

    @Inject
    lateinit var mapSettingsViewModelFactory: MapSettingsViewModelFactory
    /**
     * Its factory takes mapViewModel, so this lazy delegate must not be read before injection has
     * set that field.
     */
    private val mapSettingsSharedViewModel: MapSettingsSharedViewModel by activityViewModels {
        mapSettingsViewModelFactory.create(mapViewModel)
    }

    override val mapViewConfiguration = MapViewConfiguration.WaypointDetails

    @Inject
    lateinit var waypointUpdater: WaypointUpdater

    @Inject
    lateinit var elevationService: ElevationService

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>

    private lateinit var navigationStartActionHandler: NavigationStartActionHandler

    @Inject
    lateinit var mapAnnotationObserver: MapAnnotationObserver

    @Inject
    lateinit var mapLineObserver: MapLineObserver

    @Inject
    lateinit var mapHostObserverFactory: MapHostObserverFactory

    @Inject
    lateinit var mapViewModel: MapViewModel

    @Inject
    lateinit var mapLines: MapLines

    @Inject
    lateinit var mapWaypoints: MapWaypoints

    @Inject
    lateinit var mapViewFactory: MapViewFactory

    @Inject
    lateinit var mapInsets: MapInsets

    /**
     * Holds the coordinate subscription made in onCreate; it is cleared in onDestroy rather than
     * with the view, so it lives across view recreation.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both run in onCreate, once per fragment instance. That way the delete result listener
        // and the coordinate subscription are in place regardless of how often the view is
        // rebuilt.
        addDeleteConfirmationListener()
        observeWaypointUuid()
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes the subscription but leaves the container usable.
        disposables.clear()
    }


    @Inject
    lateinit var deleteDao: DeleteDao

    @Inject
    lateinit var libraryDao: LibraryDao

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts loading and sets the map filters before the map observers are attached on the
        // next line.
        onWaypointUuidLoaded()
        setupMapObservers()
        setupToolbar()
        setupBottomSheet()
        setupNavigationStartHandler()

        views.layersButton.setOnClickListener {
            onLayersClicked()
        }

        views.backButton.setOnClickListener {
            onDetailsBackClicked()
        }

        // Page states pushed by onLayersClicked reach the shared view model and come back here,
        // where a non-null state opens the settings screen.
        mapSettingsSharedViewModel.pageStateLiveData.observe(viewLifecycleOwner) {
            navigateToMapSettings(it)
        }

        initializeFlows()
    }


    @Inject
    lateinit var collectionDao: CollectionDao

    @Inject
    lateinit var transactionValueStore: TransactionValueStore

    private fun navigateToMapSettings(it: MapSettingsPageState?) {
        // The visible rectangle is handed to the settings screen so it opens on the area currently
        // shown.
        val bbox = mapViewModel.projection.getVisibleRect()
        if (it != null) {
            findNavControllerSafely().navigate(
                WaypointDetailsFragmentDirections.actionWaypointDetailsFragmentToMapSettings(
                    bbox.toParcelableGeoRect(),
                    state = it
                )
            )
        }
    }


    private fun observeWaypointUuid() {
        // UUID.fromString throws IllegalArgumentException if the argument is not a well-formed
        // UUID.
        val uuid = UUID.fromString(navArgs.waypointUuid)
        // Each coordinate from the stream is moved to the io scheduler and turned into a waypoint
        // update by flatMapSingle. The first error reaches the error callback and ends the
        // subscription, so no later coordinates are written for this fragment instance.
        disposables.add(
            getSolleZoStream()
                .observeOn(Schedulers.io())
                .flatMapSingle { coordinate: GeoPoint2dDegrees ->
                    updateWaypointCoordinate(uuid, coordinate)
                }
                .subscribe(
                    { updatedCoordinate -> onCoordinateUpdated(uuid, updatedCoordinate) },
                    { error -> onCoordinateUpdateError(uuid, error) }
                )
        )
    }

    private fun setupNavigationStartHandler() {
        navigationStartActionHandler =
            NavigationStartActionHandler(
                this,
                viewLifecycleOwner,
                navigationMasterFragmentViewModel,
                NavigationStarterSource.DetailsPage
            )
        // Bound to the view lifecycle, so a new handler is built and observed each time the view
        // is created.
        viewLifecycleOwner.lifecycle.addObserver(navigationStartActionHandler)
    }

    private fun updateWaypointCoordinate(
        uuid: UUID,
        coordinate: GeoPoint2dDegrees
    ): Single<GeoPoint2dDegrees> {
        // Runs on the io thread chosen in the stream; a null elevation is passed on as null rather
        // than as zero.
        val elevation = elevationService.elevationAt(coordinate)
        // Multiplying by 1.0 makes the elevation a Double. The completion of the update is turned
        // into a Single that emits the input coordinate, which is what reaches
        // onCoordinateUpdated.
        return waypointUpdater.updateCoordinate(
            uuid,
            coordinate.latitudeDegrees,
            coordinate.longitudeDegrees,
            elevation?.let { it.meters * 1.0 }
        ).toSingle { coordinate }
    }

    private fun onCoordinateUpdated(uuid: UUID, updatedCoordinate: GeoPoint2dDegrees) {
        // Successfully updated
    }

    private fun onCoordinateUpdateError(uuid: UUID, error: Throwable) {
        // By the time this runs the Rx stream has terminated.
        Timber.e(error, "Update coordinate of %s failed", uuid)
    }

    private fun onDeleteRequested() {
        val uuid = UUID.fromString(navArgs.waypointUuid)
        // The dialog gets a set holding only this waypoint. Its answer comes back through the
        // DELETE_ITEMS_REQ_KEY result handled in addDeleteConfirmationListener.
        val uuidAndItemType = UUIDAndItemType(uuid, ItemType.WAYPOINT)
        DeleteItemsDialogFragment
            .create(
                setOf(uuidAndItemType),
                true
            )
            .show(parentFragmentManager, "deleteItems")
    }

    private fun onBackClicked() {
        findNavControllerSafely().popBackStack()
    }

    private fun onLayersClicked() {
        mapSettingsSharedViewModel.pushPage(
            MapSettingsPageState.MapsSettings()
        )
    }

    private fun onDetailsBackClicked() {
        findNavControllerSafely().popBackStack()
    }

    private fun onWaypointUuidLoaded(){
        val uuid = UUID.fromString(navArgs.waypointUuid)
        waypointDetailsViewModel.loadWaypointDetails(uuid)
        // No lines are drawn, and only this waypoint is shown among the map waypoints.
        mapLines.filter = MapLines.Filter.EmptyFilter
        mapWaypoints.setFilter(MapWaypoints.WaypointFilter.ShowWaypoint(uuid))
    }

    private fun setupBottomSheet() {
        val mBottomSheetBehavior = BottomSheetBehavior.from(views.bottomSheetContent).apply {
            // Opens at 65% of the height. isFitToContents is false because BottomSheetBehavior
            // only uses halfExpandedRatio in that mode. With isHideable false, the sheet can only
            // move between the peek height and fully expanded.
            state = BottomSheetBehavior.STATE_HALF_EXPANDED
            halfExpandedRatio = 0.65f
            this.isFitToContents = false
            this.peekHeight = resources.getDimensionPixelSize(R.dimen.saved_tab_details_waypoint_details_bottom_sheet_card_peek_height)
            isHideable = false

                }

        bottomSheetBehavior = mBottomSheetBehavior

        addBottomSheetCallback(mBottomSheetBehavior)

        val childFragmentManager = childFragmentManager

        val fragment =
            childFragmentManager.findFragmentByTag(tagWaypointDetailsBottomSheetFragment)
        // After recreation the fragment manager restores the child itself; adding only when the
        // tag lookup fails keeps a single instance.
        if (fragment == null) {
            val childFragment = WaypointDetailsBottomSheetFragment()
            childFragmentManager
                .beginTransaction()
                .add(
                    R.id.bottomSheetContent,
                    childFragment,
                    tagWaypointDetailsBottomSheetFragment
                )
                .commit()
        }
    }

    private fun addBottomSheetCallback(mBottomSheetBehavior: BottomSheetBehavior<MaterialCardView>) {
        mBottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val state = waypointDetailsViewModel
                // The slide offset, 0 when collapsed and 1 when expanded, is handed to the view
                // model as the zoom input.
                state.setZoomLevel(slideOffset)
                // The toolbar fades in over the last tenth of the slide
                if (slideOffset > 0.9f) {
                    views.toolbar.visibility = View.VISIBLE
                    // Maps the last tenth of the slide to full opacity: an offset of 0.95 gives
                    // (0.95 - 0.9) / 0.1 = 0.5, and 1.0 gives 1.
                    views.toolbar.alpha = (slideOffset - 0.9f) / (1.0f - 0.9f)
                } else {
                    views.toolbar.visibility = View.INVISIBLE
                    views.toolbar.alpha = 0f
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Elevation is shown only in the fully expanded state. elevationVisibleFlow then
                // also forces the toolbar fully visible or hidden.
                waypointDetailsViewModel.setElevationVisible(newState == BottomSheetBehavior.STATE_EXPANDED)
            }
        }
        )
    }

    private fun setupMapObservers() {
        // All three observers follow the view lifecycle, so they are detached when the view is
        // destroyed.
        viewLifecycleOwner.lifecycle.addObserver(mapLineObserver)
        viewLifecycleOwner.lifecycle.addObserver(mapAnnotationObserver)
        viewLifecycleOwner.lifecycle.addObserver(
            mapHostObserverFactory.createObserver(
                views.mapView,
                mapViewModel
            )
        )
    }

    private fun setupToolbar() {
        views.toolbar.run {
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            setNavigationOnClickListener {
                onBackClicked()
            }
        }
    }

    private fun initializeFlows(){
        // Each launch below is cancelled with the view's lifecycle scope, so none outlives the
        // view.
        viewLifecycleOwner.lifecycleScope.launch {

            // Combines the waypoint centre, the zoom from the sheet slide and the map size into a
            // camera and a corner radius. The radius rounds the sheet card and the camera becomes
            // the map projection.
            savedTabHelper.calculateMapProjectionAndCornerRadiusForWaypointDetailsState(
                waypointDetailsViewModel.waypointCenter,
                waypointDetailsViewModel.zoomLevelFlow,
                views.mapView.layoutChanges().filter {
                    // Layouts before the map has a size are dropped, so the helper never sees a
                    // zero width or height.
                    views.mapView.width > 0 && views.mapView.height > 0
                }.map {
                    views.mapView.width to views.mapView.height
                }.asFlow()
            ).collect { (camera, radius) ->
                views.bottomSheetContent.radius = radius
                mapViewModel.setProjection(camera)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Only changes in visibility reach the title, so a later rename shows up only after
            // the flow flips again.
            waypointDetailsViewModel.gpxVisibleFlow.distinctUntilChanged().collect {
                views.toolbar.title = if (it) {
                    val uiState = waypointDetailsViewModel.detailStateFlow.value
                    // The name is read from the current detail state at that moment; a blank name
                    // gives an empty title.
                    uiState.name.takeIf { name -> name.isNotBlank() } ?: ""
                } else ""
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each event is consumed with take(); when that returns null the event is ignored.
            waypointDetailsViewModel.clicks.collect { event ->
                val click = event.take()
                if (click != null) {
                    when (click) {
                        is WaypointEvent.CollectionClick ->
                            findNavControllerSafely().navigate(
                                WaypointDetailsFragmentDirections.actionWaypointDetailsFragmentToCollectionDetails(
                                    click.collectionUuid.toString()
                                )
                            )

                        // Opens the confirmation dialog; the actual pop happens only once the
                        // dialog reports a confirmed delete.
                        WaypointEvent.Delete -> onDeleteRequested()

                        WaypointEvent.Up -> {
                            findNavControllerSafely().navigate(
                                WaypointDetailsFragmentDirections.actionWaypointDetailsFragmentToAddToCollectionsFragment(
                                    navArgs.waypointUuid,
                                    ItemType.WAYPOINT.name
                                )
                            )
                        }

                        is WaypointEvent.SolleZo -> {
                            // Opens the SolleZo screen with the waypoint's centre point.
                            findNavControllerSafely().navigate(
                                WaypointDetailsFragmentDirections.actionWaypointDetailsFragmentToSolleZoSaved(
                                    click.centerPoint
                                )
                            )
                        }

                        is WaypointEvent.Navigate ->
                            openNavigationForPoint(click.uuid, click.name, click.centerPoint)

                        is WaypointEvent.Share -> {
                            // Shares by UUID and name through the system chooser.
                            shareWaypoint(click.uuid, click.name)
                        }

                        // The notes row: the editor, its notes field asked for.
                        WaypointEvent.Cancel -> {
                            findNavControllerSafely().navigate(
                                WaypointDetailsFragmentDirections.actionWaypointDetailsFragmentToEditWaypointFragment(
                                    navArgs.waypointUuid,
                                    showAddNotes = true
                                )
                            )
                        }

                        WaypointEvent.Edit -> {
                            findNavControllerSafely().navigate(
                                WaypointDetailsFragmentDirections.actionWaypointDetailsFragmentToEditWaypointFragment(
                                    navArgs.waypointUuid
                                )
                            )
                        }

                        WaypointEvent.AddToCollection -> {
                            findNavControllerSafely().navigate(
                                WaypointDetailsFragmentDirections.actionWaypointDetailsFragmentToAddToCollectionsFragment(
                                    navArgs.waypointUuid,
                                    ItemType.WAYPOINT.name
                                )
                            )
                        }
                        else -> Unit
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The toolbar is set to fully visible or fully hidden. This overrides any partial
            // alpha that onSlide left on it.
            waypointDetailsViewModel.elevationVisibleFlow.distinctUntilChanged().collect {
                views.toolbar.apply {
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

    private fun openNavigationForPoint(uuid: UUID, name: String,
        centerPoint: ParcelableGeoPoint2d
    ) {
        // Starts navigation for the waypoint as a library point of type SavedWaypoint, with the
        // source reported as the saved tab.
        navigationMasterFragmentViewModel.handleNavigationButtonClick(
            NavigationItem.LibraryItem(
                uuid,
                NavigationType.SavedWaypoint,
                name,
                centerPoint,
                null,
                CollectionObjectReference.Type.POINT
            ),
            NavigationStarterSource.SavedTab
        )
    }

    private fun shareWaypoint(uuid: UUID, name: String) {
        val shareIntent =
            createWtpShareIntent(uuid, name)
        val receiverIntentSender =
            createShareReceiverIntentSender(requireContext())
        // The chooser is titled with the share-GPX label. It carries an intent sender built from
        // the context, which is passed on alongside the share intent.
        val chooserIntent = createShareChooser(
            requireContext(),
            shareIntent,
            resources.getText(R.string.label_share_gpx_file),
            receiverIntentSender
        )
        startActivity(chooserIntent)
    }

    private fun navigateBackAfterDelete() {
        findNavControllerSafely().popBackStack()
    }

    private fun addDeleteConfirmationListener() {
        // Listens on the same request key the delete dialog answers on; the dialog is shown
        // through the parent fragment manager.
        setFragmentResultListener("DELETE_ITEMS_REQ_KEY") { _, bundle ->
            val deleteItems =
                bundle.getBoolean("DELETE_ITEM_BUNDLE_KEY", false)
            // A missing key reads as false, so only an explicit true pops this screen.
            if (deleteItems) {
                navigateBackAfterDelete()
            }
        }
    }
}
