/*
 * Hosts a Compose sheet for choosing which collections a map item belongs to. View-model flows are
 * collected in setContent and fed to AddToCollectionFragmentContent, whose clicks return as
 * CollectionsAction values that act() turns into navigation or view-model calls. onViewCreated
 * passes the item UUID from the nav args and watches this entry's saved state for a created
 * collection to select. onStart and onStop swap the window's soft input mode.
 */
package ui.compose.saved.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.fragment.navArgs
import collections.AddToCollectionViewModelFactory
import app.collections.nav.AddToCollectionsFragmentArgs
import app.collections.nav.AddToCollectionsFragmentDirections
import app.collections.nav.CollectionsAction
import com.google.accompanist.themeadapter.material.MdcTheme
import com.synenex.map_snapshots_database.SnapshotType
import java.util.UUID
import javax.inject.Inject
import app.map2.MapConfigProvider
import app.map2.MapSnapshotFragment
import androidx.navigation.fragment.findNavController
import ui.collection.collectionitems.ItemType
import ui.map.MapViewConfiguration

class AddToCollectionsFragment : MapSnapshotFragment(), MapConfigProvider {
    @Inject
    lateinit var viewModelFactory: AddToCollectionViewModelFactory
    /**
     * Null until onStart runs, so onStop restores nothing if no mode was captured.
     */
    private var softInputMode: Int? = null

    override val mapViewConfiguration: MapViewConfiguration
        get() = MapViewConfiguration.MainMap
    /**
     * The factory lambda runs on first access, so viewModelFactory must already be injected or the
     * lateinit read throws.
     */
    private val viewModel: AddToCollectionViewModel by viewModels { viewModelFactory
    }
    /**
     * itemUuid and itemType arrive as strings; UUID.fromString and ItemType.valueOf throw
     * IllegalArgumentException on malformed values.
     */
    private val args: AddToCollectionsFragmentArgs by navArgs<AddToCollectionsFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            MdcTheme {
                val sheetContentState by viewModel.contentStateFlow.collectAsState()
                val selectedCollectionUuids by viewModel.selectedCollectionUuidsFlow.collectAsState()
                // Starts as false, so Done is disabled until the flow's first emission.
                val shouldEnableDoneButton by viewModel.shouldEnableDoneButton().collectAsState(false)
                val collectionList = viewModel.uiState.value.collections
                // Each reported list of visible collection UUIDs goes to the inherited
                // deleteSnapshots as COLLECTION snapshots.
                AddToCollectionFragmentContent(
                    sheetContentState,
                    shouldEnableDoneButton,
                    collectionList,
                    selectedCollectionUuids,
                    { uuids ->
                        deleteSnapshots(uuids, SnapshotType.COLLECTION)
                    },
                ) { clickOption ->
                    clickOption.act()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Remember the current mode so onStop can restore it
        softInputMode = activity?.window?.attributes?.softInputMode
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }
    override fun onStop() {
        super.onStop()
        softInputMode?.let {
            activity?.window?.setSoftInputMode(it)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setItemUuid(UUID.fromString(args.itemUuid))
        // LiveData redelivers its latest value to new observers, and distinctUntilChanged drops
        // repeats of the same string.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("CREATED_COLLECTION_UUID")?.distinctUntilChanged()?.observe(viewLifecycleOwner) { uuid ->
            if (uuid != null) {
                viewModel.toggleCollectionSelection(UUID.fromString(uuid))
                // Clearing the key means a redelivery after the view is recreated hits the null
                // check instead of toggling the same collection off again.
                findNavController().currentBackStackEntry?.savedStateHandle?.set("CREATED_COLLECTION_UUID", null)
            }
        }
    }
    private fun CollectionsAction.act() {
        when(this){
            is CollectionsAction.Create -> {
                // Opens the create screen with no existing collection, carrying the item UUID
                // along.
                findNavController().navigate(
                    directions = AddToCollectionsFragmentDirections.actionAddToCollectionsFragmentToCreateEditCollectionFragment(
                        actionType = ActionType.CreateNewCollectionWithoutAddItems,
                        collectionUuid = null,
                        collectionName = null,
                        itemUuid = args.itemUuid
                    )
                )
            }
            is CollectionsAction.Select -> {
                // A toggle, so tapping an already selected collection deselects it.
                viewModel.toggleCollectionSelection(collectionUuid = this.uuid)
            }
            is CollectionsAction.Cancel -> {
                findNavController().navigateUp()
            }
            is CollectionsAction.Done -> {
                // The only branch that saves the selection; Cancel leaves without writing
                // anything.
                viewModel.updateCollectionsForMapItem(itemUuid = UUID.fromString(args.itemUuid), itemType = ItemType.valueOf(args.itemType))
                findNavController().navigateUp()
            }
            else -> {}
        }
    }
}
