/*
 * Builds the NavDirections for the two navigation actions that leave the position details screen.
 * Each companion factory function returns a private data class that pairs an action id with a
 * Bundle rebuilt on every read of arguments. The map settings action writes each argument as
 * Parcelable or Serializable, choosing by its declared class. The waypoint action writes a string
 * and a boolean directly.
 */
package ui.positiondetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoRect
import java.io.Serializable
import ui.map.mapsettings.MapSettingsPageState

class PositionDetailsFragmentDirections private constructor() {
    /**
     * Being a data class, two instances holding equal arguments compare equal.
     */
    private data class ActionPositionDetailsToMapSettings(
        val mbr: ParcelableGeoRect? = null,
        val activityType: Activity = Activity.GENERIC,
        val state: MapSettingsPageState? = null
    ) : NavDirections {
        override val actionId: Int = R.id.action_positionDetails_to_mapSettings
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A type that is neither Parcelable nor Serializable leaves its key out of the
                // Bundle entirely, while a null mbr or state is still written under its key.
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putParcelable("mbr", mbr as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putSerializable("mbr", mbr as Serializable?)
                }

                // activityType is non-null with a default, so these casts use non-nullable target
                // types.
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putParcelable("activityType", this.activityType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putSerializable("activityType", this.activityType as Serializable)
                }

                if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putParcelable("state", state as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putSerializable("state", state as Serializable?)
                }

                return result
            }
    }

    private data class ActionPositionDetailsToWaypointDetails(
        val uuid: String,
        val isNew: Boolean
    ) : NavDirections {
        override val actionId: Int = R.id.action_positionDetails_to_waypointDetails
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Both keys are written on every read, and uuid can never be null here.
                result.putString("uuid", this.uuid)
                result.putBoolean("isNew", this.isNew)
                return result
            }
    }

    companion object {
        /**
         * Called without arguments, this gives a null rect, the generic activity and a null state.
         */
        fun actionPositionDetailsToMapSettings(
            mbr: ParcelableGeoRect? = null,
            activityType: Activity = Activity.GENERIC,
            state: MapSettingsPageState? = null
        ): NavDirections = ActionPositionDetailsToMapSettings(mbr, activityType, state)

        fun actionPositionDetailsToWaypointDetails(
            uuid: String,
            isNew: Boolean
        ): NavDirections = ActionPositionDetailsToWaypointDetails(uuid, isNew)
    }
}
