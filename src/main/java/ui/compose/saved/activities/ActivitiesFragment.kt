/*
 * Shows the saved-activities list as a Compose screen inside a map-snapshot fragment, passing its
 * view models and navigation callbacks to ActivitiesFragmentContent. Tapping the filter control
 * stores a one-shot value in a state flow, and a collector started in onViewCreated takes that
 * value and navigates to the filter screen. A second collector pops this screen off the back stack
 * once the activity count reaches zero.
 */
package ui.compose.saved.activities

import app.activitysummary.ActivitiesViewModelFactory
import app.activitysummary.ActivityTypeFilterViewModelFactoryProvider
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.garmin.android.apps.explore.R
import com.google.accompanist.themeadapter.material.MdcTheme
import com.synenex.map_snapshots_database.SnapshotType
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import app.map2.MapConfigProvider
import app.map2.MapSnapshotFragment
import extensions.findNavControllerSafely
import app.settings3.OneShotValue
import ui.compose.util.SavedTabHelper
import ui.map.MapViewConfiguration
import ui.stringformat.DateFormatter
import androidx.compose.ui.platform.ComposeView

class ActivitiesFragment: MapSnapshotFragment(), MapConfigProvider {
    @Inject lateinit var viewModelFactory: ActivitiesViewModelFactory
    @Inject lateinit var filterViewModelFactory: ActivityTypeFilterViewModelFactoryProvider
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var savedTabHelper: SavedTabHelper

    /**
     * Scoped to this fragment and built by the injected factory for the Activities source type.
     */
    private val activitiesViewModel: ActivitiesViewModel by viewModels {
        viewModelFactory.createViewModelFactory(
            SourceType.Activities
        )
    }

    /**
     * Scoped to the host activity, so every fragment in that activity that asks for it this way
     * gets the same filter view model.
     */
    private val activityFilterViewModel: ActivityTypeFilterViewModel by activityViewModels {
        filterViewModelFactory.createFactory()
    }

    override val mapViewConfiguration = MapViewConfiguration.MainMap

    /**
     * Null means no filter request is pending; wrapping the request in OneShotValue lets the
     * collector take it rather than just read it.
     */
    private val navigationEvents = MutableStateFlow<OneShotValue<Unit>?>(null)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = ComposeView(requireContext())
        view.setContent {
            MdcTheme {
                ActivitiesFragmentContent(
                    activitiesViewModel = activitiesViewModel,
                    activityTypeFilterViewModel = activityFilterViewModel,
                    navigateUp = { view.findNavController().navigateUp() },
                    onShowActivityFilter = { navigationEvents.value = OneShotValue(Unit) },
                    onNavigate = { view.findNavController().navigate(it) },
                    onVisibleActivitiesUUIDS = { uuids ->
                        deleteSnapshots(uuids, SnapshotType.ACTIVITY)
                    }
                )
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The value is taken and nulls are dropped, so navigation runs only when take returns a
        // value, and only while the view is at least started.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            navigationEvents
                .map { it?.take() }
                .filterNotNull()
                .collect {
                    findNavControllerSafely()
                        .navigate(R.id.action_activitiesFragment_to_activities_filter_fragment)
                }
        }

        // distinctUntilChanged lets repeated equal counts through only once, so a count going 3,
        // 0, 0 pops the back stack a single time.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            activitiesViewModel.activityCountFlow
                .distinctUntilChanged()
                .collect {
                    if (it == 0)
                        findNavControllerSafely().popBackStack()
                }
        }
    }
}
