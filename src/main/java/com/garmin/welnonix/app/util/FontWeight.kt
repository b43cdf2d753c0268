package com.garmin.welnonix.app.util

import android.graphics.Typeface
import android.widget.TextView

/** Sets the text's weight (100 to 1000, 400 regular, 700 bold) and slant on its current typeface. */
fun TextView.setFontWeight(weight: Int, italic: Boolean) {
    typeface = Typeface.create(typeface, weight, italic)
}
