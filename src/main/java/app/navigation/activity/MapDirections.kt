/*
 * Describes the navigation action from current activity details to map settings. The action
 * carries an optional geo rectangle, an activity type that defaults to GENERIC, and an optional
 * page state. The companion factory only constructs the action object. The navigation framework
 * then reads actionId and arguments from it. Each read of arguments builds a fresh Bundle, so
 * changes made to a returned Bundle do not carry over to later reads.
 */
package app.navigation.activity

import android.os.Bundle
import android.os.Parcelable

import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity

import geomath.ParcelableGeoRect

import java.io.Serializable

import androidx.navigation.NavDirections

import ui.map.mapsettings.MapSettingsPageState

class MapDirections {
    companion object {
        /**
         * Every parameter has a default, so a caller can navigate with no arguments and get a null
         * rectangle, GENERIC and a null state.
         */
        fun actionCurrentActivityDetailsToMapSettings(mbr: ParcelableGeoRect? = null, activityType: Activity = Activity.GENERIC, state: MapSettingsPageState? = null): NavDirections =
            ActionCurrentActivityDetailsToMapSettings(mbr, activityType, state)
    }

    class ActionCurrentActivityDetailsToMapSettings(
        val mbr: ParcelableGeoRect? = null,
        val activityType: Activity = Activity.GENERIC,
        val state: MapSettingsPageState? = null
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_currentActivityDetails_to_mapSettings

        // Each argument goes in as Parcelable or Serializable, whichever its type supports
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The test is made on the declared class, not the value, so a null mbr is still
                // stored under "mbr" as null; if the type were neither Parcelable nor
                // Serializable, the key would be left out entirely.
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putParcelable("mbr", this.mbr as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putSerializable("mbr", this.mbr as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
                    // activityType is non-nullable, so the cast has no nullable form, unlike the
                    // casts for mbr and state.
                    result.putParcelable("activityType", this.activityType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putSerializable("activityType", this.activityType as Serializable)
                }
                if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putParcelable("state", this.state as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putSerializable("state", this.state as Serializable?)
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionCurrentActivityDetailsToMapSettings) return false

            if (mbr != other.mbr) return false
            if (activityType != other.activityType) return false
            if (state != other.state) return false

            return true
        }

        override fun hashCode(): Int {
            // A null field hashes as 0, so for example (null, GENERIC, null) hashes to 31 * (31 *
            // 0 + GENERIC's hash) + 0.
            var result = mbr?.hashCode() ?: 0
            result = 31 * result + activityType.hashCode()
            result = 31 * result + (state?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ActionCurrentActivityDetailsToMapSettings(mbr=$mbr, activityType=$activityType, state=$state)"
        }
    }
}
