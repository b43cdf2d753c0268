package extensions

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

/** Gives the snackbar's background the colour resource [colorRes]; returns the same snackbar. */
fun Snackbar.withColor(@ColorRes colorRes: Int): Snackbar {
    view.setBackgroundColor(ContextCompat.getColor(context, colorRes))
    return this
}
