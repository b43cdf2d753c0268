/*
 * Shows one collection on the map and keeps the map in step with a bottom sheet of its contents.
 * onViewCreated parses the collection uuid from the nav arguments, starts loading it in the view
 * model, narrows the map's lines and waypoints to it, and then sets up the sheet and the flow
 * collectors. The sheet's slide offset goes into the view model. The view model's zoom flow, the
 * collection's Mbr flow and the measured map size then come back as a map projection plus a sheet
 * corner radius. Click events from the view model become navigation or dialogs, and a confirmed
 * delete comes back through onCollectionDelete.
 */
package ui.compose.saved.collections

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.MapDetailsBinding
import app.collection.mapping.RemoveFromCollectionDialogFragment
import app.collections.nav.CollectionAction
import app.collections.nav.CollectionDetailsFragmentArgs
import app.collections.nav.CollectionDetailsFragmentDirections
import app.collections.nav.CollectionDetailsViewModelFactory
import app.collections.nav.CollectionEvent
import app.collections2.CollectionDeleteDialogFragment
import app.library.LibraryAction
import app.library.entity.DeleteDao
import app.library.entity.TransactionValueStore
import app.map.MapViewModel
import app.map2.MapConfigProvider
import app.ui.support.fragmentViewBinding
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.garmin.sync.TransactionKey
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.jakewharton.rxbinding3.view.layoutChanges
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import ui.collection.collectionitems.ItemType
import ui.collection.collectionitems.UUIDAndItemType
import ui.compose.saved.SavedTabMoreAction
import ui.compose.util.SavedTabHelper
import ui.map.MapLineObserver
import ui.map.MapLines
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints

/**
 * One collection on the map, with its header and items in a bottom sheet
 * ([CollectionDetailsBottomSheetFragment]). Both share this fragment's [CollectionDetailsViewModel].
 */
class CollectionDetailsFragment :
    BaseFragment(R.layout.saved_tab_details_fragment),
    MapConfigProvider,
    CollectionDeleteDialogFragment.CollectionDeleteListener {

    override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.CollectionDetails

    @Inject
    lateinit var viewModelFactory: CollectionDetailsViewModelFactory

    @Inject
    lateinit var savedTabHelper: SavedTabHelper

    @Inject
    lateinit var mapViewModel: MapViewModel

    @Inject
    lateinit var mapLineObserver: MapLineObserver

    @Inject
    lateinit var mapLines: MapLines

    @Inject
    lateinit var mapWaypoints: MapWaypoints

    @Inject
    lateinit var transactionStore: TransactionValueStore

    @Inject
    lateinit var deleteDao: DeleteDao

    /**
     * Created on first access, which is in onViewCreated, so viewModelFactory must be injected by
     * then; it is scoped to this fragment, and its child bottom sheet uses the same instance.
     */
    private val viewModel: CollectionDetailsViewModel by viewModels { viewModelFactory }

    private val navArgs by navArgs<CollectionDetailsFragmentArgs>()

    private val views by fragmentViewBinding(MapDetailsBinding::bind)

    /**
     * Assigned in setupBottomSheet; reading it before onViewCreated has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // UUID.fromString throws IllegalArgumentException if the argument is not a well-formed
        // uuid, so a bad nav argument fails the screen here, before anything is loaded.
        val collectionUuid = UUID.fromString(navArgs.collectionUuid)
        viewModel.loadCollectionDetails(collectionUuid)
        // The map shows only this collection's lines and waypoints.
        mapLines.filter = MapLines.Filter.ShowCollectionLines(collectionUuid)
        mapWaypoints.setFilter(MapWaypoints.WaypointFilter.ShowCollectionPoints(collectionUuid))
        // Added to the view's lifecycle rather than the fragment's, so the observer follows the
        // current view, and each new view lifecycle gets it added again.
        viewLifecycleOwner.lifecycle.addObserver(mapLineObserver)

        views.backButton.setOnClickListener {
            findNavController().navigateUp()
        }
        views.layersButton.setOnClickListener {
            findNavController().navigate(CollectionDetailsFragmentDirections.toMapSettings())
        }

        setupBottomSheet()
        initializeFlows()
    }

    private fun setupBottomSheet() {
        // BottomSheetBehavior.from throws IllegalArgumentException unless bottomSheetContent is a
        // child of a CoordinatorLayout with a BottomSheetBehavior attached in the layout.
        bottomSheetBehavior = BottomSheetBehavior.from(views.bottomSheetContent)
        bottomSheetBehavior.apply {
            // With isFitToContents off, the sheet gets its own half-expanded stop at 0.65 of the
            // parent's height. In a 2000 px parent it opens 1300 px tall and can be dragged up to
            // full height. Because it is not hideable, it can be dragged down only as far as the
            // peek height.
            state = BottomSheetBehavior.STATE_HALF_EXPANDED
            halfExpandedRatio = 0.65f
            isFitToContents = false
            peekHeight = resources.getDimensionPixelSize(
                R.dimen.saved_tab_details_line_details_bottom_sheet_card_peek_height
            )
            isHideable = false
        }
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Because the sheet cannot hide, slideOffset runs from 0 at the peek height to 1 when
            // fully expanded, passing the half-expanded stop on the way.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The slide offset drives the map projection and the sheet's header fade.
                viewModel.setMapZoom(slideOffset)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {}
        })

        // After recreation the child manager restores the sheet under this tag.
        if (childFragmentManager.findFragmentByTag(BOTTOM_SHEET_FRAGMENT_TAG) == null) {
            childFragmentManager
                .beginTransaction()
                .add(
                    R.id.bottomSheetContent,
                    CollectionDetailsBottomSheetFragment(),
                    BOTTOM_SHEET_FRAGMENT_TAG
                )
                .commit()
        }
    }

    private fun initializeFlows() {
        viewLifecycleOwner.lifecycleScope.launch {
            // layoutChanges emits on each layout pass. Zero sizes, seen before the map is first
            // laid out, are dropped so no projection is worked out for an empty view. asFlow turns
            // the Rx stream into a Flow that is cancelled with this view lifecycle scope.
            val mapSizeFlow = views.mapView.layoutChanges()
                .filter { views.mapView.width > 0 && views.mapView.height > 0 }
                .map { Pair(views.mapView.width, views.mapView.height) }
                .asFlow()

            // filterNotNull holds the calculation back until the collection's Mbr has loaded; the
            // helper's results are then applied as the sheet card's corner radius and the map view
            // model's projection.
            savedTabHelper.calculateMapProjectionAndCornerRadiusForDetailsState(
                viewModel.getCollectionDetailsMbr().filterNotNull(),
                viewModel.getMapZoom(),
                mapSizeFlow
            ).collect { (projection, radius) ->
                views.bottomSheetContent.radius = radius
                mapViewModel.setProjection(projection)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.clickEvents.collect {
                // take() yields null for an event that was already handled, and in that case this
                // collect step returns without acting.
                when (val event = it.take() ?: return@collect) {
                    is CollectionEvent.DeleteButtonClicked -> showDeleteDialog(event)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // A tap on an item opens its details. The more-menu actions edit it, add it to another
            // collection or remove it, and any other action is ignored.
            viewModel.itemClickEvents.collect {
                when (val action = it.take() ?: return@collect) {
                    is LibraryAction.ItemAction -> openItem(action.itemUuid, action.itemType)
                    is LibraryAction.LibraryItemAction -> when (action.action) {
                        SavedTabMoreAction.EDIT -> editItem(action.model.uuid, action.model.type)
                        SavedTabMoreAction.ADD_TO_COLLECTION -> findNavController().navigate(
                            CollectionDetailsFragmentDirections.toAddToCollections(
                                itemUuid = action.model.uuid.toString(),
                                itemType = action.model.type.name
                            )
                        )
                        // REMOVE builds an ItemEventHandler and calls it at once with an
                        // ItemAction for the item. The dialog opens only when what it passes back
                        // is a CollectionAction.RemoveItem, and the item type comes from the
                        // menu's model.
                        SavedTabMoreAction.REMOVE -> ItemEventHandler { removal ->
                            if (removal is CollectionAction.RemoveItem) {
                                showRemoveDialog(removal.itemUuid, action.model.type)
                            }
                        }(LibraryAction.ItemAction(action.model.uuid, action.model.type))
                        else -> Unit
                    }
                }
            }
        }
    }

    private fun openItem(uuid: UUID, type: ItemType) {
        findNavController().navigate(
            when (type) {
                // Waypoints get their own details screen; every other item type is opened as a
                // line.
                ItemType.WAYPOINT -> CollectionDetailsFragmentDirections.toWaypointDetails(uuid.toString())
                else -> CollectionDetailsFragmentDirections.toLineDetails(uuid.toString())
            }
        )
    }

    private fun editItem(uuid: UUID, type: ItemType) {
        findNavController().navigate(
            when (type) {
                ItemType.WAYPOINT -> CollectionDetailsFragmentDirections.toEditWaypoint(uuid.toString())
                else -> CollectionDetailsFragmentDirections.toEditLine(uuid.toString())
            }
        )
    }

    /**
     * The collection uuid is parsed again from the nav arguments, and the dialog gets a set
     * holding just this one item.
     */
    private fun showRemoveDialog(itemUuid: UUID, type: ItemType) {
        // The dialog asks first, then flags the item as removed from this collection.
        RemoveFromCollectionDialogFragment.create(
            UUID.fromString(navArgs.collectionUuid),
            setOf(UUIDAndItemType(itemUuid, type))
        ).show(parentFragmentManager, "removeItems")
    }

    private fun showDeleteDialog(event: CollectionEvent.DeleteButtonClicked) {
        CollectionDeleteDialogFragment.newInstance(
            event.collectionUuid,
            event.collectionName,
            false
        ).apply {
            // The dialog reports a confirmed delete through onCollectionDelete on this fragment.
            setTargetFragment(this@CollectionDetailsFragment, -1)
            // Shown on the parent's fragment manager, like the remove dialog, each under its own
            // tag.
            show(this@CollectionDetailsFragment.parentFragmentManager, "deleteCollection")
        }
    }

    /**
     * The uuid comes from the dialog. navigateUp runs straight away without waiting for the
     * background delete, and nothing here reports a delete that fails.
     */
    override fun onCollectionDelete(collectionUuid: UUID) {
        // The delete is written off the main thread, tied to the current transaction.
        Schedulers.io().scheduleDirect {
            deleteDao.deleteObjectsImmediate(
                listOf(collectionUuid),
                transactionStore.getValue(TransactionKey.CURRENT)
            )
        }
        findNavController().navigateUp()
    }

    companion object {
        /**
         * Marks the child sheet fragment, so setupBottomSheet can find a restored one and not add
         * a second.
         */
        private const val BOTTOM_SHEET_FRAGMENT_TAG = "COLLECTION_DETAILS_BOTTOM_SHEET_FRAGMENT_TAG"
    }
}
