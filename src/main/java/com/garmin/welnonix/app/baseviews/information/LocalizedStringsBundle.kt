package com.garmin.welnonix.app.baseviews.information

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A text of the settings screens as the device sends it: [key] names one of the app's string resources,
 * [handle] is the device's encoded key into the downloaded strings file, [text] is the device's own
 * fallback, and [formatArgs] (with their encoded [formatArgsHandles]) fill the placeholders.
 * Transform.resolveText turns it into the string to show.
 */
@Parcelize
data class LocalizedStringsBundle(
    val key: String?,
    val handle: String? = null,
    val text: String? = null,
    val formatArgs: ArrayList<String>? = null,
    val formatArgsHandles: ArrayList<String>? = null
) : Parcelable
