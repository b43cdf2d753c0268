/*
 * Shows the saved-collections screen as Compose content inside a map-snapshot fragment.
 * onCreateView renders CollectionsFragmentContent with navigation callbacks and a callback that
 * deletes collection snapshots. onViewCreated registers the view model's collection listener and
 * leaves the screen when pageIndexFlow reaches 0. onStart and onStop switch the window's soft
 * input mode and then restore it.
 */
package ui.compose.saved.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.google.accompanist.themeadapter.material.MdcTheme
import com.synenex.map_snapshots_database.SnapshotType
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import app.map2.MapConfigProvider
import app.map2.MapSnapshotFragment
import androidx.navigation.fragment.findNavController
import ui.map.MapViewConfiguration
import app.collections.nav.CollectionViewModelFactory

class CollectionsFragment : MapSnapshotFragment(), MapConfigProvider {

    @Inject
    lateinit var viewModelFactory: CollectionViewModelFactory

    /**
     * Created lazily by the injected factory, so viewModelFactory must be set before viewModel is
     * first read in onCreateView or onViewCreated.
     */
    private val viewModel: CollectionViewModel by viewModels { viewModelFactory }

    /**
     * Stays null if the activity or window was missing in onStart; onStop then leaves the mode
     * unchanged.
     */
    private var savedSoftInputMode: Int? = null

    override fun onStart() {
        super.onStart()
        // Saved before the override so that onStop can put back the host's mode.
        savedSoftInputMode = activity?.window?.attributes?.softInputMode
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    override fun onStop() {
        super.onStop()
        savedSoftInputMode?.let {
            activity?.window?.setSoftInputMode(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.addCollectionListenerForCollectionsPage()
        // Tied to the view lifecycle, so collection pauses below STARTED and is cancelled when the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Without distinctUntilChanged, each repeated emission of an empty list would pop
            // again.
            viewModel.pageIndexFlow
                .distinctUntilChanged()
                .collect {
                // No collections left: leave the page
                if (it == 0) {
                    findNavController().popBackStack()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).also { composeView ->
            composeView.setContent {
                MdcTheme {
                    // The uuids reported by the content go to the inherited deleteSnapshots with
                    // the COLLECTION type.
                    CollectionsFragmentContent(
                        viewModel = viewModel,
                        navigateUp = { composeView.findNavController().popBackStack() },
                        onNavigate = { composeView.findNavController().navigate(it) },
                        onVisibleCollectionsUuids = { deleteSnapshots(it, SnapshotType.COLLECTION) },
                    )
                }
            }
        }
    }

    /**
     * Fixed to MainMap for this screen.
     */
    override val mapViewConfiguration: MapViewConfiguration = MapViewConfiguration.MainMap
}
