package common

import android.util.DisplayMetrics

/** Converts [px] physical pixels to density-independent pixels (the CSS pixels of a web view). */
fun DisplayMetrics.pxToDp(px: Int): Float = px / density
