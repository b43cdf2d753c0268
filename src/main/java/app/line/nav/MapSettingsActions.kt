/*
 * Supplies the one navigation route from the edit-line screen to map settings. toMapSettings wraps
 * its three optional values in a private NavDirections whose actionId is the
 * edit-line-to-map-settings action and whose arguments Bundle is rebuilt on each read. It writes
 * the same keys as the map-settings route in LineDetailsActions, so both screens give the
 * destination the same argument set.
 */
package app.line.nav

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity

import geomath.ParcelableGeoRect

import java.io.Serializable

import ui.map.mapsettings.MapSettingsPageState

class MapSettingsActions {
    private data class ActionEditLineFragmentToMapSettings(
        val mbr: ParcelableGeoRect? = null,
        val activityType: Activity = Activity.GENERIC,
        val state: MapSettingsPageState? = null
    ) : NavDirections {
        override val actionId: Int = R.id.action_editLineFragment_to_mapSettings

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Each value goes in as Parcelable if its declared type implements that interface,
                // otherwise as Serializable; a type that implements neither is dropped from the
                // Bundle.
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putParcelable("mbr", mbr)
                } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putSerializable("mbr", mbr as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putParcelable("activityType", activityType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putSerializable("activityType", activityType)
                }
                if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putParcelable("state", state as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putSerializable("state", state as Serializable?)
                }
                return result
            }
    }

    companion object ActionFactory {
        /**
         * Calling toMapSettings() with no arguments yields null mbr and state and
         * Activity.GENERIC.
         */
        fun toMapSettings(
            mbr: ParcelableGeoRect? = null,
            activityType: Activity = Activity.GENERIC,
            state: MapSettingsPageState? = null
        ): NavDirections = ActionEditLineFragmentToMapSettings(mbr, activityType, state)
    }
}
