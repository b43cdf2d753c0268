package app.ui.support

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

fun Context.resolveColorAttr(@AttrRes colorAttr: Int): Int {
    val resolvedAttr = resolveThemeAttribute(colorAttr)
    // resourceId is set when the attribute points to a color resource, otherwise data holds the color itself
    return if (resolvedAttr.resourceId != 0) {
        ContextCompat.getColor(this, resolvedAttr.resourceId)
    } else {
        resolvedAttr.data
    }
}

/**
 * resolveRefs is true, so references are followed. An unresolved attribute leaves the TypedValue
 * empty, and resolveColorAttr then returns 0.
 */
fun Context.resolveThemeAttribute(@AttrRes attrRes: Int): TypedValue {
    val typedValue = TypedValue()
    val theme = theme
    theme.resolveAttribute(attrRes, typedValue, true)
    return typedValue
}
