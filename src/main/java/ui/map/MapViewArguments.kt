/*
 * Parcelable map start state, holding a centre point, a scale and optional navigation start
 * arguments, passed between Android components.
 */
package ui.map

import android.os.Parcelable
import geomath.ParcelableGeoPoint2d
import kotlinx.parcelize.Parcelize
import ui.navigation.model.NavigationStartArguments

@Parcelize
data class MapViewArguments(
    val center: ParcelableGeoPoint2d,
    val scale: Float,
    val navigationStartArguments: NavigationStartArguments? = null
) : Parcelable
