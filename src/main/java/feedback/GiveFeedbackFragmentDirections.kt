/*
 * Provides the navigation action to the feedback success screen, which carries whether the
 * feedback was positive; the private constructor leaves only the companion factory.
 */
package feedback

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class GiveFeedbackFragmentDirections private constructor() {

  data class ActionGiveFeedbackFragmentToFeedbackSuccessFragment(
    val isFeedbackPositive: Boolean = true
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_giveFeedbackFragment_to_feedbackSuccessFragment

    /**
     * A new Bundle is built on each read. Its key must match the one that
     * FeedbackSuccessFragmentArgs.fromBundle looks up.
     */
    override val arguments: Bundle get() {
        val result = Bundle()
        result.putBoolean("isFeedbackPositive", this.isFeedbackPositive)
        return result
    }
  }

  companion object {
    fun actionToFeedbackSuccess(isFeedbackPositive: Boolean): NavDirections = ActionGiveFeedbackFragmentToFeedbackSuccessFragment(isFeedbackPositive)
  }
}
