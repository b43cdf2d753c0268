/*
 * Provides the navigation action from the feedback success screen to app info, which takes no
 * arguments; the private constructor leaves only the companion factory.
 */
package feedback

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class FeedbackSuccessDirections private constructor() {

  companion object {
    fun actionToAppInfo(): NavDirections =
        ActionOnlyNavDirections(R.id.action_feedbackSuccessFragment_to_appInfo)
  }
}
