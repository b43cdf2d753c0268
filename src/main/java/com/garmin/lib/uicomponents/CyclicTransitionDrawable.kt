package com.garmin.lib.uicomponents

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemClock

/**
 * Shows its drawables in turn: each one for [holdMillis], then a cross-fade to the next, looping
 * once [startFade] has been called. The listener hears the index of each drawable that a fade has
 * fully brought in.
 */
class CyclicTransitionDrawable(
    private val drawables: Array<Drawable?>,
    private val holdMillis: Int
) : Drawable() {

    fun interface Listener {
        fun onSlideShown(index: Int)
    }

    private var listener: Listener? = null
    private var current = 0
    private var fadeMillis = 0
    /** Uptime at which the running fade began; -1 while a drawable is being held. */
    private var fadeStart = -1L
    private var drawAlpha = 255
    private val nextFade = Runnable {
        fadeStart = SystemClock.uptimeMillis()
        invalidateSelf()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** Starts (or restarts) the cycle; each change of drawable fades over [fadeMillis]. */
    fun startFade(fadeMillis: Int) {
        this.fadeMillis = fadeMillis
        fadeStart = -1L
        unscheduleSelf(nextFade)
        scheduleSelf(nextFade, SystemClock.uptimeMillis() + holdMillis)
    }

    override fun draw(canvas: Canvas) {
        if (drawables.isEmpty()) return
        val from = drawables[current]
        if (fadeStart < 0) {
            from?.alpha = drawAlpha
            from?.draw(canvas)
            return
        }
        val to = drawables[(current + 1) % drawables.size]
        val progress = if (fadeMillis <= 0) 1f
            else ((SystemClock.uptimeMillis() - fadeStart).toFloat() / fadeMillis).coerceIn(0f, 1f)
        from?.alpha = (drawAlpha * (1f - progress)).toInt()
        from?.draw(canvas)
        to?.alpha = (drawAlpha * progress).toInt()
        to?.draw(canvas)
        if (progress < 1f) {
            invalidateSelf()
        } else {
            fadeStart = -1L
            current = (current + 1) % drawables.size
            listener?.onSlideShown(current)
            scheduleSelf(nextFade, SystemClock.uptimeMillis() + holdMillis)
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        drawables.forEach { it?.bounds = bounds }
    }

    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawables.forEach { it?.colorFilter = colorFilter }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
