package f5;

import android.content.res.Resources;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

/**
 * AndroidX VectorDrawableCompat's loader under its shortened name.
 */
public final class g_2 {
    private g_2() {
    }

    /** Null when the resource can't be loaded. */
    public static VectorDrawableCompat b(Resources res, int resId, Resources.Theme theme) {
        return VectorDrawableCompat.create(res, resId, theme);
    }
}
