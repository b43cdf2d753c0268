/*
 * Feeds each frame of an Int ValueAnimator into the image view's imageAlpha; the cast fails for
 * animators producing other types.
 */
package ui.util

import android.animation.ValueAnimator

import androidx.appcompat.widget.AppCompatImageView

class AlphaUpdateListener(private val imageView: AppCompatImageView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Int
        imageView.imageAlpha = animatedValue
    }
}
