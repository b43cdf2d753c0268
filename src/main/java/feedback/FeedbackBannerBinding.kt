/*
 * Wires the feedback banner's buttons to one callback and redraws the banner from a
 * FeedbackBannerState. addClickListener sends each tap to a handler that turns it into a single
 * FeedbackAction. The option and submit handlers decide by the positive and negative buttons'
 * activated flags, and bindState is the code here that sets those flags. The state must therefore
 * be bound again after each action for the next tap to be read correctly. bindState first hides
 * every layout and then shows only the one that the state calls for.
 */
package feedback

import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import ui.feedback.FeedbackManager.FeedbackBannerState

/** Responsible for binding the view, its visibility and click-listener to its parent. */

/** Add all OnClickListeners to the feedback elements. */
internal fun FeedbackBannerViewHolder.addClickListener(clickListener: (FeedbackAction) -> Unit) {
    // The option and submit buttons pass this holder on, because their handlers read its buttons'
    // activated flags; the other buttons map to a fixed action.
    with(positiveButton) {
        setOnClickListener { onPositiveButtonClick(this@addClickListener, clickListener, it) }
    }

    with(negativeButton) {
        setOnClickListener { onNegativeButtonClick(this@addClickListener,clickListener, it) }
    }

    with(submitButton) {
        setOnClickListener { onSubmitClick(this@addClickListener,clickListener, it) }
    }

    with(askLaterButton) {
        setOnClickListener { onAskLaterClick(clickListener, it) }
    }

    with(donePositiveButton) {
        setOnClickListener { onDonePositiveClick(clickListener, it) }
    }

    with(doneNegativeButton) {
        setOnClickListener { onDoneNegativeClick(clickListener, it) }
    }

    with(visitSupportButton) {
        setOnClickListener { onVisitSupportClick(clickListener, it) }
    }

    with(visitStoreButton) {
        setOnClickListener { onVisitStoreClick(clickListener, it) }
    }
}

/**
 * Makes the positive button a toggle: if it is activated, as bindState leaves it in the positive
 * selection state, a tap emits Deselect; otherwise it emits SelectPositive.
 */
internal fun onPositiveButtonClick(viewHolder: FeedbackBannerViewHolder, clickListener: (FeedbackAction) -> Unit, view: View) {
    if (viewHolder.positiveButton.isActivated) {
      clickListener.invoke(FeedbackAction.Deselect)
    }
    else {
        clickListener.invoke(FeedbackAction.SelectPositive)
    }
}

/**
 * Mirrors the positive toggle: in the negative selection state a tap emits Deselect; in any other
 * state it emits SelectNegative.
 */
internal fun onNegativeButtonClick(viewHolder: FeedbackBannerViewHolder, clickListener: (FeedbackAction) -> Unit, view: View) {
    if (viewHolder.negativeButton.isActivated) {
        clickListener.invoke(FeedbackAction.Deselect)
    }
    else {
        clickListener.invoke(FeedbackAction.SelectNegative)
    }
}

/**
 * Positive is checked first, so it wins if both flags were somehow set. If neither option is
 * activated, nothing is emitted; bindState also disables the button in that case.
 */
internal fun onSubmitClick(viewHolder: FeedbackBannerViewHolder, clickListener: (FeedbackAction) -> Unit, view: View) {
    when {
        viewHolder.positiveButton.isActivated -> clickListener.invoke(FeedbackAction.SubmitPositive)
        viewHolder.negativeButton.isActivated -> clickListener.invoke(FeedbackAction.SubmitNegative)
    }
}

fun onAskLaterClick(clickListener: (FeedbackAction) -> Unit, view: View) {
   clickListener.invoke(FeedbackAction.AskLater)
}

fun onDonePositiveClick(clickListener: (FeedbackAction) -> Unit, view: View) {
    clickListener.invoke(FeedbackAction.Dismiss)
}

fun onDoneNegativeClick(clickListener: (FeedbackAction) -> Unit, view: View) {
    clickListener.invoke(FeedbackAction.Dismiss)
}

fun onVisitSupportClick(clickListener: (FeedbackAction) -> Unit, view: View) {
    clickListener.invoke(FeedbackAction.VisitSupport)
}

fun onVisitStoreClick(clickListener: (FeedbackAction) -> Unit, view: View) {
    clickListener.invoke(FeedbackAction.VisitStore)
}

/** Sets element visibility according to the current FeedbackBannerState */
internal fun FeedbackBannerViewHolder.bindState(state: FeedbackBannerState) {
    // Resets every section before the when block. The selection layout becomes invisible, so it
    // keeps its space, while the confirmation layouts are removed from the layout altogether.
    selectionLayout.isInvisible = true
    positiveLayout.isVisible = false
    negativeLayout.isVisible = false
    // Submit is enabled only when an option is chosen. For example,
    // FEEDBACK_BANNER_SELECTION_STATE_NONE yields false.
    submitButton.isEnabled = state == FeedbackBannerState.FEEDBACK_BANNER_SELECTION_STATE_POSITIVE ||
        state == FeedbackBannerState.FEEDBACK_BANNER_SELECTION_STATE_NEGATIVE

    when (state) {
        FeedbackBannerState.FEEDBACK_BANNER_SELECTION_STATE_NONE -> {
            selectionLayout.isVisible = true
            positiveButton.isActivated = false
            negativeButton.isActivated = false
        }

        FeedbackBannerState.FEEDBACK_BANNER_SELECTION_STATE_POSITIVE -> {
            selectionLayout.isVisible = true
            positiveButton.isActivated = true
            negativeButton.isActivated = false
            submitButton.isEnabled = true
        }

        FeedbackBannerState.FEEDBACK_BANNER_SELECTION_STATE_NEGATIVE -> {
            selectionLayout.isVisible = true
            positiveButton.isActivated = false
            negativeButton.isActivated = true
            submitButton.isEnabled = true
        }

        // In the confirmation states the selection layout stays invisible and the option flags
        // keep their last values.
        FeedbackBannerState.FEEDBACK_BANNER_CONFIRMATION_STATE_POSITIVE -> {
            positiveLayout.isVisible = true
        }

        FeedbackBannerState.FEEDBACK_BANNER_CONFIRMATION_STATE_NEGATIVE -> {
            negativeLayout.isVisible = true
        }

        else -> {
        }
    }
}
