/*
 * Swaps an AnimateChangeImageView's drawable without animation as its animator starts; other
 * callbacks do nothing.
 */
package ui.util

import android.animation.Animator

class ResourceChangeListener(private val imageView: AnimateChangeImageView, private val resId: Int) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // Fade-in starts at alpha 0, so the swap is hidden.
        imageView.setImageResourceImmediately(resId)
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
