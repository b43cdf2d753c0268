/*
 * Translates the app's integer haptic types from HapticTypes into the platform's View haptic
 * constants and triggers the matching feedback on the wrapped view.
 */
package app.haptics

import android.view.HapticFeedbackConstants
import android.view.View

class ViewHapticFeedback(private val view: View) : HapticFeedback {
    override fun perform(hapticFeedbackType: Int) {
        // A type that matches neither value produces no feedback.
        when {
            HapticTypes.isSame(hapticFeedbackType, HapticTypes.firstType) -> {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
            HapticTypes.isSame(hapticFeedbackType, HapticTypes.secondType) -> {
                view.performHapticFeedback(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
            }
        }
    }
}
