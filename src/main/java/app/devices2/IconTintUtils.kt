/*
 * Sets icons tinted with the inactive icon colour and upper-cases text with a fallback.
 */
package app.devices2

import androidx.core.content.ContextCompat
import android.graphics.PorterDuff
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.garmin.android.apps.explore.R
import java.util.Locale

/**
 * SRC_IN keeps the drawable's shape and replaces its colours with the inactive tint. Each call
 * sets the filter again, replacing any earlier one.
 */
fun setTintedIconResource(imageView: AppCompatImageView, @DrawableRes icon_drawable: Int) {
    imageView.setImageResource(icon_drawable)
    imageView.setColorFilter(ContextCompat.getColor(imageView.context, R.color.inactive_icon_tint),
            PorterDuff.Mode.SRC_IN)
}

/**
 * Delegates directly, so icons set through this function also get the inactive tint.
 */
fun setIconResource(imageView: AppCompatImageView, @DrawableRes icon_drawable: Int) {
    setTintedIconResource(imageView, icon_drawable)
}

// If upper-casing with the locale throws, the string is returned unchanged.
fun String.toUpperCaseWithLocale(locale: Locale): String {
    return try {
        this.uppercase(locale)
    } catch (t: Throwable) {
        this
    }
}
