/*
 * Navigation action from playback to map settings. It carries an optional map bounding rectangle,
 * an activity type and an optional settings page state. The companion factory fills in defaults of
 * null, Activity.GENERIC and null. The action exposes its destination action id and packs the
 * three values into a Bundle under fixed keys.
 */
package playback

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoRect
import ui.map.mapsettings.MapSettingsPageState

class PlaybackDirections private constructor() {

    companion object {

        fun actionPlaybackToMapSettings(
            mbr: ParcelableGeoRect? = null,
            activityType: Activity = Activity.GENERIC,
            state: MapSettingsPageState? = null
        ): NavDirections = ActionPlaybackToMapSettings(mbr, activityType, state)
    }

    data class ActionPlaybackToMapSettings(
        val mbr: ParcelableGeoRect? = null,
        val activityType: Activity = Activity.GENERIC,
        val state: MapSettingsPageState? = null
    ) : NavDirections {
        override val actionId: Int = R.id.action_playback_to_mapSettings

        /**
         * Builds a new Bundle on every read, under the keys mbr, activityType and state, so the
         * receiving screen must read the same keys with matching types.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            // Each value is stored as Parcelable or Serializable, depending on which interface its
            // declared type implements, with Parcelable checked first; a type implementing neither
            // leaves its key out of the Bundle.
            if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                result.putParcelable("mbr", this.mbr as Parcelable?)
            } else if (java.io.Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                result.putSerializable("mbr", this.mbr as java.io.Serializable?)
            }
            if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
                result.putParcelable("activityType", this.activityType as Parcelable)
            } else if (java.io.Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                result.putSerializable("activityType", this.activityType as java.io.Serializable)
            }
            if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                result.putParcelable("state", this.state as Parcelable?)
            } else if (java.io.Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                result.putSerializable("state", this.state as java.io.Serializable?)
            }
            return result
        }
    }
}
