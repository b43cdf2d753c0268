package feedback

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class GiveFeedbackFragmentDirections private constructor() {

  data class ActionGiveFeedbackFragmentToFeedbackSuccessFragment(
    val isFeedbackPositive: Boolean = true
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_giveFeedbackFragment_to_feedbackSuccessFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // This key must match the one FeedbackSuccessFragmentArgs.fromBundle reads; otherwise the
        // destination silently gets true.
        result.putBoolean("isFeedbackPositive", this.isFeedbackPositive)
        return result
    }
  }

  companion object {
    fun actionToFeedbackSuccess(isFeedbackPositive: Boolean): NavDirections = ActionGiveFeedbackFragmentToFeedbackSuccessFragment(isFeedbackPositive)
  }
}
