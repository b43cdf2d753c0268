/*
 * Crossfades the image between drawables while tweening the background toward a colour mapped from
 * each drawable. A change fades image alpha to 0, then fade-out's end listener starts fade-in,
 * whose ResourceChangeListener swaps the drawable as it starts before alpha climbs back to 255.
 * The colour tween lasts through both phases. The first image appears without animation, and the
 * three animators are reused, so listeners are reset on each change.
 */
package ui.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator

import com.garmin.android.apps.explore.R

class AnimateChangeImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    /**
     * Each fade lasts 200 ms; the colour tween gets 400 ms to span a fade-out plus a fade-in.
     */
    private val animationDurationMillis: Long = 200L
    private val fadeInAnimator = ValueAnimator.ofInt(0, 255)
        .setDuration(animationDurationMillis)

    private val fadeOutAnimator = ValueAnimator.ofInt(255, 0)
        .setDuration(animationDurationMillis)

    private var colorAnimator: ValueAnimator = ValueAnimator.ofObject(ArgbEvaluator(), Color.TRANSPARENT)
        .setDuration(animationDurationMillis * 2)
        .apply {
            addUpdateListener {
                setBackgroundColor(it.animatedValue as Int)
            }
        }

    /**
     * Latest requested id; the drawable itself only swaps when fade-in starts.
     */
    private var currentResId: Int? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Listeners are removed before cancelling because cancel still fires onAnimationEnd, which
        // for fade-out would otherwise start fade-in on a detached view.
        stopAnimator(fadeInAnimator)
        stopAnimator(fadeOutAnimator)
        colorAnimator.cancel()
    }

    private fun stopAnimator(animator: ValueAnimator) {
        animator.removeAllListeners()
        animator.removeAllUpdateListeners()
        animator.cancel()
    }

    override fun setImageResource(resId: Int) {
        // With no previous id, the image and mapped background apply at once without animation; a
        // repeated id does nothing.
        currentResId?.let { current ->
            if (resId == current) {
                return
            }
        } ?: run {
            currentResId = resId
            super.setImageResource(resId)
            setBackgroundColor(getColorForResource(resId))
            return
        }

        if (colorAnimator.isRunning) {
            colorAnimator.cancel()
        }
        // Starts from the colour currently shown, even mid-tween, else the previous id's mapped
        // colour; currentResId is non-null here since the null case returned above.
        val startColor = (background as? ColorDrawable)?.color ?: getColorForResource(currentResId!!)
        val endColor = getColorForResource(resId)
        colorAnimator.setObjectValues(startColor, endColor)
        colorAnimator.start()
        currentResId = resId

        if (!fadeOutAnimator.isRunning) {
            fadeOutAnimator.removeAllListeners()
            fadeOutAnimator.removeAllUpdateListeners()
            fadeOutAnimator.addUpdateListener(AlphaUpdateListener(this))
            if (fadeInAnimator.isRunning) {
                // Seeks fade-out to the mirror of fade-in's progress, e.g. 50 ms into fade-in
                // becomes 150 ms into fade-out, so alpha carries on from about where it was.
                fadeOutAnimator.currentPlayTime = fadeInAnimator.duration - fadeInAnimator.currentPlayTime
                fadeInAnimator.cancel()
            }
            fadeOutAnimator.start()
        }
        // Replaced on every call, even while fade-out runs, so the end listener captures the
        // newest resId and only the last requested drawable gets swapped in.
        fadeOutAnimator.removeAllListeners()
        fadeOutAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!fadeInAnimator.isRunning) {
                    fadeInAnimator.removeAllListeners()
                    fadeInAnimator.removeAllUpdateListeners()
                    fadeInAnimator.addUpdateListener(AlphaUpdateListener(this@AnimateChangeImageView))
                    fadeInAnimator.addListener(ResourceChangeListener(this@AnimateChangeImageView, resId))
                    fadeInAnimator.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
    }

    // Sets the image directly, bypassing the animated transition.
    internal fun setImageResourceImmediately(resId: Int) {
        super.setImageResource(resId)
    }

    /**
     * Maps each known background drawable to a fixed colour; any other id gets the else colour.
     */
    private fun getColorForResource(resId: Int): Int {
        return when (resId) {
            R.drawable.bg_weather_clear_day -> Color.parseColor("#FF15D3D6")
            R.drawable.bg_weather_clear_night -> Color.parseColor("#FF5E3B99")
            R.drawable.bg_weather_cloudy_day -> Color.parseColor("#FF9CCECD")
            R.drawable.bg_weather_fog_day -> Color.parseColor("#FFA3B8EC")
            R.drawable.bg_weather_partly_cloudy_day -> Color.parseColor("#FF82B9FA")
            R.drawable.bg_weather_partly_cloudy_night -> Color.parseColor("#FF006083")
            R.drawable.bg_weather_rain_sleet_thunderstorm_day -> Color.parseColor("#FF775C8C")
            R.drawable.bg_weather_snow_hail_day -> Color.parseColor("#FF92BBC1")
            R.drawable.bg_weather_windy_day -> Color.parseColor("#FFFDB39E")
            else -> Color.parseColor("#00000000")
        }
    }
}
