package feedback

/** Holds all possible user interactions of the Feedback Banner */
sealed class FeedbackAction {

    // Basic Feedback Views
    /** Deselect a selected feedback option */
    object Deselect : FeedbackAction()

    /** User taps the "Positive" Option */
    object SelectPositive : FeedbackAction()

    /** User taps the "Negative" Option */
    object SelectNegative : FeedbackAction()

    /** Submit button is pressed in the Basic Feedback View with the "Positive" Option selected */
    object SubmitPositive : FeedbackAction()

    /** Submit button is pressed in the Basic Feedback View with the "Negative" Option selected */
    object SubmitNegative : FeedbackAction()

    /** "Ask Later" button is pressed in the Basic Feedback View */
    object AskLater : FeedbackAction()

    // "Positive" Buttons
    /** "Visit Store" button is pressed */
    object VisitStore : FeedbackAction()

    // "Negative" Buttons
    /** "Visit Support" button is pressed */
    object VisitSupport : FeedbackAction()

    // General
    /** Banner is going to dismiss */
    object Dismiss : FeedbackAction()
}
