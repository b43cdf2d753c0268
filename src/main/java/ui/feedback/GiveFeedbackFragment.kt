/*
 * Lets the user mark feedback as positive or negative and then submit it. The choice is held in
 * two FeedbackBannerViewModel flags, which the select handlers keep mutually exclusive.
 * onViewCreated copies those flags back into the toggle buttons and the submit button's enabled
 * state, so the selection outlives a recreated view. Submitting reads the buttons' checked state,
 * logs the feedback type and opens the success screen with the matching isFeedbackPositive
 * argument.
 */
package ui.feedback

import analytics.ExploreAnalytics.Event
import analytics.ExploreAnalytics.Parameter.AppFeedbackType
import analytics4.EventTracker
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.binding.FeedbackBinding2 as FeedbackGiveFeedbackBinding
import base.BaseFragment
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import com.garmin.android.apps.explore.R
import feedback.FeedbackBannerViewModel
import feedback.GiveFeedbackFragmentDirections
import javax.inject.Inject

class GiveFeedbackFragment : BaseFragment(R.layout.feedback_give_feedback) {
    private val views by fragmentViewBinding(FeedbackGiveFeedbackBinding::bind)
    private val viewModel by viewModels<FeedbackBannerViewModel>()

    @Inject lateinit var analytics: EventTracker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        views.toolbar.setNavigationOnClickListener(::onNavigateUpClicked)

        views.submitButton.setOnClickListener(::onSubmitClicked)
        views.positiveButton.setOnClickListener(::onPositiveSelected)
        views.negativeButton.setOnClickListener(::onNegativeSelected)

        // Submit stays disabled until an option is chosen. For example, on a fresh view model both
        // flags are false, so the button starts off.
        views.submitButton.isEnabled = viewModel.isPositiveSelected || viewModel.isNegativeSelected
        views.positiveButton.isChecked = viewModel.isPositiveSelected
        views.negativeButton.isChecked = viewModel.isNegativeSelected
    }

    private fun trackFeedbackType(type: AppFeedbackType) {
        analytics.logEvent(Event.SubmitManualFeedback, type)
    }

    private fun onNavigateUpClicked(view: View) {
        findNavController().navigateUp()
    }

    /**
     * Reads the buttons' checked state rather than the view model. If neither button is checked,
     * nothing is logged and no navigation happens.
     */
    private fun onSubmitClicked(view: View) {
        if (views.positiveButton.isChecked) {
            trackFeedbackType(AppFeedbackType.Positive)
            findNavController().navigate(
                GiveFeedbackFragmentDirections.actionToFeedbackSuccess(isFeedbackPositive = true)
            )
        } else if (views.negativeButton.isChecked) {
            trackFeedbackType(AppFeedbackType.Negative)
            findNavController().navigate(
                GiveFeedbackFragmentDirections.actionToFeedbackSuccess(isFeedbackPositive = false)
            )
        }
    }

    /**
     * Clears the opposite flag so at most one is true. This handler leaves the buttons' own
     * checked state to the widgets.
     */
    private fun onPositiveSelected(view: View) {
        views.submitButton.isEnabled = true
        viewModel.isPositiveSelected = true
        viewModel.isNegativeSelected = false
    }

    private fun onNegativeSelected(view: View) {
        views.submitButton.isEnabled = true
        viewModel.isNegativeSelected = true
        viewModel.isPositiveSelected = false
    }
}
