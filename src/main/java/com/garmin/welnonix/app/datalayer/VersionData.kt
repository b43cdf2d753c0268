package com.garmin.welnonix.app.datalayer

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The version pair of a settings composition or of its values: the device's global version and the
 * composition's own version. A composition and its values belong together when both match.
 */
@Parcelize
data class VersionData(val globalVersion: Long, val compositionVersion: Long) : Parcelable
