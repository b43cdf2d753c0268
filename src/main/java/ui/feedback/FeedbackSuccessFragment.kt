/*
 * Shows the confirmation screen after feedback is submitted, choosing its image, message and
 * action-button label from the isFeedbackPositive navigation argument. The action button logs a
 * post-action analytics event, then sends the user away: to the store listing for positive
 * feedback, or to a support web page through an ACTION_VIEW intent for negative feedback. That
 * redirect is recorded in wasRedirectDone, which is kept in the saved-state bundle so it survives
 * recreation. When the screen resumes after such a redirect, it moves on to app info instead of
 * showing itself again. The done button takes the same app-info route directly, and the toolbar
 * simply navigates up.
 */
package ui.feedback

import analytics.ExploreAnalytics.Event
import analytics.ExploreAnalytics.Parameter.AppFeedbackPostAction
import analytics4.EventTracker
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import app.binding.FeedbackConfirmationBinding as FeedbackSuccessBinding
import app.settings3.openPlayStore
import base.BaseFragment
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import app.ui.support.logNoActivityResolved
import com.garmin.android.apps.explore.R
import feedback.FeedbackSuccessDirections
import feedback.FeedbackSuccessFragmentArgs
import javax.inject.Inject

class FeedbackSuccessFragment : BaseFragment(R.layout.feedback_success) {

    private val views by fragmentViewBinding(FeedbackSuccessBinding::bind)
    private val args by navArgs<FeedbackSuccessFragmentArgs>()

    /**
     * True once the primary action has sent the user away. onResume reads it to skip this screen
     * on return, and it is saved and restored under KEY_WAS_REDIRECT_DONE.
     */
    private var wasRedirectDone: Boolean = false

    @Inject lateinit var analytics: EventTracker

    private fun onPrimaryActionClicked(view: View) {
        // The analytics event is logged before leaving, so it is recorded even when the support
        // link turns out to have no handler.
        trackPostAction(
            if (args.isFeedbackPositive) AppFeedbackPostAction.GoToStore
            else AppFeedbackPostAction.VisitSupport
        )
        if (args.isFeedbackPositive) {
            openPlayStore()
        } else {
            val url = getString(R.string.garmin_support_page_url)
            val activity = requireActivity()
            val packageManager = activity.packageManager
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Only open the support page if some app can handle the link
            if (intent.resolveActivity(packageManager) != null) {
                activity.startActivity(intent)
            } else {
                logNoActivityResolved(uri)
            }
        }
        // Set after either branch, including the one that only logs an unresolved link.
        wasRedirectDone = true
    }

    private fun bindContent() {
        views.feedbackConfirmationImage.setImageDrawable(
            if (args.isFeedbackPositive) requireActivity().getDrawable(R.drawable.feedback_paperplane)
            else requireActivity().getDrawable(R.drawable.feedback_wrench)
        )
        views.feedbackConfirmationMessage.text =
            if (args.isFeedbackPositive) getString(R.string.label_positive_feedback_full)
            else getString(R.string.label_negative_feedback_full)

        views.buttons.actionButton.text = getString(
            if (args.isFeedbackPositive) R.string.button_title_rate_app
            else R.string.button_title_visit_support_center
        )
        views.buttons.doneButton.text =
            getString(R.string.button_title_done)
    }

    private fun trackPostAction(action: AppFeedbackPostAction) {
        analytics.logEvent(Event.SubmitManualFeedbackPostAction, action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the flag after recreation. A first creation has no bundle, so the flag starts
        // false.
        wasRedirectDone = savedInstanceState?.getBoolean(KEY_WAS_REDIRECT_DONE) ?: false
    }

    override fun onResume() {
        super.onResume()
        // When the user returns from the store or browser, the screen moves straight to app info.
        // On first display the flag is false and the screen stays.
        if (wasRedirectDone) {
            findNavController().navigate(
                FeedbackSuccessDirections.actionToAppInfo()
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_WAS_REDIRECT_DONE, wasRedirectDone)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent()
        setupListeners()
    }

    private fun setupListeners() {
        views.toolbar.setNavigationOnClickListener(::onNavigateUpClicked)
        views.buttons.doneButton.setOnClickListener(::onDoneClicked)
        views.buttons.actionButton.setOnClickListener(::onPrimaryActionClicked)
    }

    /**
     * Goes to the same destination that onResume uses after a redirect, without logging any post
     * action.
     */
    private fun onDoneClicked(view: View) {
        findNavController().navigate(
            FeedbackSuccessDirections.actionToAppInfo()
        )
    }

    private fun onNavigateUpClicked(view: View) {
        findNavController().navigateUp()
    }

    companion object {
        private const val KEY_WAS_REDIRECT_DONE = "KEY_WAS_REDIRECT_DONE"
    }
}
