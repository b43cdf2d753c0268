package com.garmin.welnonix.app.util

import android.view.View
import android.widget.TextView

/** Shows [text] in this view, or hides the view (GONE) when the text is null or empty. */
fun TextView.setTextOrHide(text: CharSequence?) {
    this.text = text
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}
