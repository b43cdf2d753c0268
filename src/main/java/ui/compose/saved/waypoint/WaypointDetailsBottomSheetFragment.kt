package ui.compose.saved.waypoint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.fragments.WaypointDetailsViewModelFactory
import app.map2.MapConfigProvider
import app.map2.MapSnapshotFragment
import com.google.android.material.composethemeadapter.MdcTheme
import com.synenex.map_snapshots_database.SnapshotType
import javax.inject.Inject
import kotlinx.coroutines.launch
import ui.compose.util.SavedTabHelper
import ui.gpx.GpxFeature
import ui.map.MapViewConfiguration

class WaypointDetailsBottomSheetFragment : MapSnapshotFragment(), MapConfigProvider {
    @Inject
    lateinit var viewModelFactory: WaypointDetailsViewModelFactory

    @Inject
    lateinit var gpxFeature: GpxFeature

    @Inject
    lateinit var savedTabHelper: SavedTabHelper

    /**
     * Scoped to the parent fragment, so this instance is shared with the parent.
     * requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: WaypointDetailsViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { viewModelFactory.factory() })

    override val mapViewConfiguration = MapViewConfiguration.MainMap

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val context =  requireContext()
        val content = ComposeView(context)
        content.setContent {
            MdcTheme {
               // Snapshots removed from the details sheet are always deleted as collection
               // snapshots.
               waypointDetails(viewModel) { uuids ->
                   deleteSnapshots(uuids, SnapshotType.COLLECTION)
               }
            }
        }

        return content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so a pending install is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val gpx = gpxFeature
            if (gpx.presence == GpxFeature.Presence.NOT_INSTALLED) {
                gpx.install()
            }
            // Presence is read again after any install, so the model receives the resulting state.
            viewModel.setGpxInstalled(gpx.presence)
        }
    }
}
