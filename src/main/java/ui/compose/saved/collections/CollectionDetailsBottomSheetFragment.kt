/*
 * Renders the sheet in a ComposeView under MdcTheme, with the same view model as the parent
 * fragment. Header taps come back as a ClickType to onHeaderClick, which reads the latest details
 * state and then navigates to the create/edit screen or starts a share chooser.
 */
package ui.compose.saved.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.collections.nav.ClickType
import app.collections.nav.CollectionDetailsFragmentDirections
import app.collections.nav.CollectionDetailsViewModelFactory
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.google.accompanist.themeadapter.material.MdcTheme
import javax.inject.Inject
import share.createCollectionShareIntent
import share.createShareChooser
import share.createShareReceiverIntentSender

/**
 * The sheet of the collection details screen: the header and the collection's items, drawn by
 * [CollectionDetailsBottomSheetContent] with the parent's view model.
 */
class CollectionDetailsBottomSheetFragment : BaseFragment() {

    /**
     * Read by factoryProducer only when the parent has no view model of this type yet; at that
     * point it must already be set, or the lateinit access throws.
     */
    @Inject
    lateinit var viewModelFactory: CollectionDetailsViewModelFactory

    // Scoped to the parent fragment so the view model is shared with it
    private val viewModel: CollectionDetailsViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { viewModelFactory }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            MdcTheme {
                CollectionDetailsBottomSheetContent(viewModel = viewModel) { clickType ->
                    onHeaderClick(clickType)
                }
            }
        }
    }

    private fun onHeaderClick(clickType: ClickType) {
        // The state is read when the tap happens, so it holds the latest uuid and name rather than
        // those from the last composition.
        val uiState = viewModel.collectionDetailsFlow.value
        when (clickType) {
            // Add and Edit open the same destination and differ only in ActionType; the uuid is
            // passed as a string.
            ClickType.Add -> findNavController().navigate(
                CollectionDetailsFragmentDirections.toCreateEditCollection(
                    ActionType.AddItems,
                    uiState.uuid.toString(),
                    uiState.name
                )
            )
            ClickType.Edit -> findNavController().navigate(
                CollectionDetailsFragmentDirections.toCreateEditCollection(
                    ActionType.EditCollection,
                    uiState.uuid.toString(),
                    uiState.name
                )
            )
            // Builds the share intent from the collection's uuid and name and wraps it in a
            // chooser titled with label_share_gpx_file.
            ClickType.Share -> startActivity(
                createShareChooser(
                    requireContext(),
                    createCollectionShareIntent(uiState.uuid, uiState.name),
                    resources.getText(R.string.label_share_gpx_file),
                    createShareReceiverIntentSender(requireContext())
                )
            )
        }
    }
}
