/*
 * Holds the positive and negative selection flags in a ViewModel.
 */
package feedback

import androidx.lifecycle.ViewModel

class FeedbackBannerViewModel : ViewModel() {

    var isPositiveSelected = false

    var isNegativeSelected = false

}
