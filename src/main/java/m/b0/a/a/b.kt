package m.b0.a.a

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

/**
 * androidx.vectordrawable's Animatable2Compat under its shortened name. Its a is Animatable2Compat.AnimationCallback:
 * a() is onAnimationEnd.
 */
interface b : Animatable2Compat {
    abstract class a : Animatable2Compat.AnimationCallback() {
        open fun a(drawable: Drawable) {
        }

        override fun onAnimationEnd(drawable: Drawable) {
            a(drawable)
        }
    }
}
