package f5;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * AndroidX Animatable2Compat.AnimationCallback under its shortened name: b() is called when the
 * animation ends.
 */
public abstract class b_2 extends Animatable2Compat.AnimationCallback {
    public void b(Drawable drawable) {
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        b(drawable);
    }
}
