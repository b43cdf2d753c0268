package ui.compose.saved.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import app.activitysummary.ActivitySummaryViewModelFactory
import app.units.UnitPreferences
import base.BaseFragment
import com.google.android.material.composethemeadapter.MdcTheme
import formatting.ChartValueDisplayFormatter
import javax.inject.Inject

/**
 * Bottom sheet rendered entirely in Compose. Its view model comes from the parent fragment, so it
 * must be added as a child fragment or requireParentFragment throws.
 */
class ActivitySummaryBottomSheetFragment : BaseFragment() {

    /**
     * scoped to the parent fragment rather than to this bottom sheet
     */
    private val viewModel: ActivitySummaryViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { viewModelFactory },
    )

    /**
     * The factoryProducer reads this only when viewModel is first used, so injection must happen
     * before that or lateinit throws.
     */
    @Inject
    lateinit var viewModelFactory: ActivitySummaryViewModelFactory

    @Inject
    lateinit var chartValueFormatter: ChartValueDisplayFormatter

    @Inject
    lateinit var unitsSettingsRepository: UnitPreferences

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val composeView = ComposeView(context = requireContext())
        composeView.setContent {
            // MdcTheme carries the context's Material Components theme into Compose.
            MdcTheme {
                ActivitySummaryBottomSheetContent(
                    viewModel = viewModel,
                    chartValueFormatter = chartValueFormatter,
                    unitsSettingsRepository = unitsSettingsRepository,
                )
            }
        }
        return composeView
    }
}
