package f5

import android.content.Context
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

/**
 * AndroidX AnimatedVectorDrawableCompat under its shortened name: a() loads one, b() registers an
 * animation callback. It draws, tints and animates as the drawable it wraps.
 */
class c_2 private constructor(private val drawable: AnimatedVectorDrawableCompat) :
    DrawableWrapperCompat(drawable), Animatable2Compat by drawable {

    fun b(callback: Animatable2Compat.AnimationCallback) = drawable.registerAnimationCallback(callback)

    companion object {
        /** Null when the resource can't be loaded. */
        fun a(context: Context, resId: Int): c_2? = AnimatedVectorDrawableCompat.create(context, resId)?.let(::c_2)
    }
}
