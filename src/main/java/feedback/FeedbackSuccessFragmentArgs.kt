/*
 * Rebuilds the success screen's arguments from a navigation Bundle.
 */
package feedback

import android.os.Bundle
import androidx.navigation.NavArgs

data class FeedbackSuccessFragmentArgs(
  val isFeedbackPositive: Boolean = true
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FeedbackSuccessFragmentArgs {
      bundle.classLoader = FeedbackSuccessFragmentArgs::class.java.classLoader
      val __isFeedbackPositive : Boolean
      // Without this check, getBoolean would return false for a missing key; the check keeps the
      // default at true.
      if (bundle.containsKey("isFeedbackPositive")) {
        __isFeedbackPositive = bundle.getBoolean("isFeedbackPositive")
      } else {
        __isFeedbackPositive = true
      }
      return FeedbackSuccessFragmentArgs(__isFeedbackPositive)
    }
  }
}
