package feedback

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import app.binding.ExploreFeedbackBannerBinding
import app.collections2.BaseViewHolder

/**
 * Holds a binding to the content of the feedback banner.
 */
internal class FeedbackBannerViewHolder(view: ExploreFeedbackBannerBinding) : BaseViewHolder(view.root) {

    /**
     * The three layouts are alternatives: bindState shows at most one of them.
     */
    val selectionLayout: View = view.layoutSelection.root

    val negativeLayout: View = view.layoutNegative.root

    val positiveLayout: View = view.layoutPositive.root

    // (A) View 1: Selection State
    val positiveButton: ImageButton = view.layoutSelection.positiveButton

    /**
     * Together with positiveButton, its activated flag records the current choice, which the click
     * handlers read at click time.
     */
    val negativeButton: ImageButton = view.layoutSelection.negativeButton

    val submitButton: Button = view.layoutSelection.submitButton

    val askLaterButton: Button = view.layoutSelection.askLaterButton

    // (B) View 2: Confirmation State - Positive Feedback
    val visitStoreButton: Button = view.layoutPositive.visitStoreButton

    val donePositiveButton: Button = view.layoutPositive.positiveButton

    // (C) View 3: Confirmation State - Negative Feedback
    val visitSupportButton: Button = view.layoutNegative.visitSupportButton

    val doneNegativeButton: Button = view.layoutNegative.doneNegativeButton
}
