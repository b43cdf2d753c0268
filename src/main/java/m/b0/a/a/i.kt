package m.b0.a.a

import android.content.res.Resources
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

/**
 * androidx.vectordrawable's VectorDrawableCompat under its shortened name: a() is create.
 */
object i {
    fun a(res: Resources, resId: Int, theme: Resources.Theme?): VectorDrawableCompat? =
        VectorDrawableCompat.create(res, resId, theme)
}
