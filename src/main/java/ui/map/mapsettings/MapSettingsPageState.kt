/*
 * Lists the pages the map settings sheet can show, and each case maps to one child fragment and
 * tag when the sheet rebuilds its stack. Parcelize lets the states be written to a Parcel.
 */
package ui.map.mapsettings

import android.os.Parcelable

import com.garmin.explore.assets.Activity

import kotlinx.parcelize.Parcelize

import map.MapType

sealed class MapSettingsPageState : Parcelable {
    @Parcelize
    object Default : MapSettingsPageState()

    @Parcelize
    object CollectionsSettings : MapSettingsPageState()

    @Parcelize
    data class MapsSettings(val mapType: MapType? = null) : MapSettingsPageState()

    @Parcelize
    data class LineDisplaySettings(val isForPlayback: Boolean, val activityType: Activity?) : MapSettingsPageState()
}
