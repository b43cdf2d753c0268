/*
 * View helpers for dp-to-pixel conversion, theme-based selectable backgrounds, throttled click
 * streams and visibility toggling.
 */
package app.ui.support

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import java.util.concurrent.TimeUnit
import com.jakewharton.rxbinding3.view.clicks
import kotlin.math.roundToInt
import io.reactivex.Observable

// Above Android Q an xdpi below 10 is taken as the density itself
private fun density(displayMetrics: DisplayMetrics): Float {
    val xdpi = displayMetrics.xdpi
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && xdpi < 10f) {
        xdpi
    } else {
        (xdpi / DisplayMetrics.DENSITY_DEFAULT)
    }
}

/**
 * E.g. 16 at an xdpi of 320 scales by 320/160 = 2 and rounds to 32 pixels.
 */
fun Int.dpToPixels(context: Context): Int = (this * density(context.resources.displayMetrics)).roundToInt()

private fun scaleDp(dp: Int, displayMetrics: DisplayMetrics): Float = dp * density(displayMetrics)

fun DisplayMetrics.dpToPx(dp: Int): Float = scaleDp(dp, this)

fun View.setSelectableBackground(selectable: Boolean) {
    val typedValue = TypedValue()

    // true picks the bounded selectable background, false the borderless one; the resolved
    // resource id is then set as the background.
    val attr = when (selectable) {
        true -> android.R.attr.selectableItemBackground
        false -> android.R.attr.selectableItemBackgroundBorderless
    }

    this.context.theme.resolveAttribute(attr, typedValue, true)
    this.setBackgroundResource(typedValue.resourceId)
}

/**
 * throttleFirst passes the first click and drops any others within durationMillis, 200 ms by
 * default.
 */
fun View.clicksThrottled(durationMillis: Long = 200): Observable<Unit> =
    this.clicks()
        .throttleFirst(durationMillis, TimeUnit.MILLISECONDS)

/**
 * When hidden, the view takes hiddenVisibility, GONE by default, so callers can pass INVISIBLE to
 * keep its layout space.
 */
fun View.setVisibleOrHidden(visible: Boolean, hiddenVisibility: Int = View.GONE) {
    this.visibility = if (visible) {
        View.VISIBLE
    } else {
        hiddenVisibility
    }
}
