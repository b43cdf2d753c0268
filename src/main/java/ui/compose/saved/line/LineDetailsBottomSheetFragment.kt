package ui.compose.saved.line

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.line.nav.LineDetailsViewModelFactory
import app.map2.MapConfigProvider
import app.map2.MapSnapshotFragment
import app.units.UnitPreferences
import com.google.android.material.composethemeadapter.MdcTheme
import com.synenex.map_snapshots_database.SnapshotType
import formatting.DisplayFormatter
import kotlinx.coroutines.launch
import ui.gpx.GpxFeature
import ui.map.MapViewConfiguration

class LineDetailsBottomSheetFragment : MapSnapshotFragment(), MapConfigProvider {

    /**
     * All lateinit fields must be assigned before onCreateView, or first access throws.
     */
    lateinit var feature: GpxFeature

    lateinit var snapshotStore: DisplayFormatter
    lateinit var preferences: UnitPreferences
    lateinit var viewModelFactory: LineDetailsViewModelFactory

    // Shared with the parent fragment so both see the same line details state
    private val viewModel: LineDetailsViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { viewModelFactory.create() }
    )

    override val mapViewConfiguration: MapViewConfiguration
        get() = MapViewConfiguration.MainMap

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        ComposeView(requireContext()).apply {
            setContent {
                MdcTheme {
                    LineDetailsContentEntry(
                        viewModel = viewModel,
                        deleteMapSnapshot = { snapshotIds -> deleteSnapshots(snapshotIds, SnapshotType.COLLECTION) },
                        formatter = snapshotStore,
                        preferences = preferences
                    )
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so a pending install is cancelled when the view is
        // destroyed, and the state is not pushed to a torn-down view.
        viewLifecycleOwner.lifecycleScope.launch {
            // Installation is attempted only when not installed; any other presence is passed on
            // unchanged.
            if (feature.presence == GpxFeature.Presence.NOT_INSTALLED) {
                feature.ensureInstalled()
            }
            // Presence is read again after any install attempt, so the view model gets the
            // resulting state.
            viewModel.setGpxInstalled(feature.presence)
        }
    }

}
