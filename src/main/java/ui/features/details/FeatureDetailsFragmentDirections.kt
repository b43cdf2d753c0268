/*
 * Builds navigation actions that leave the feature-details screen. Each companion factory returns
 * a NavDirections, which pairs a fixed action id with an arguments Bundle built on demand. One
 * action goes to waypoint details, keyed by uuid with an isNew flag. The other goes to map
 * settings with an optional bounding rectangle, an activity type defaulting to GENERIC, and an
 * optional page state.
 */
package ui.features.details

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoRect
import java.io.Serializable
import ui.map.mapsettings.MapSettingsPageState

class FeatureDetailsFragmentDirections private constructor() {

    companion object {

        fun actionToMapSettings(
            mbr: ParcelableGeoRect? = null,
            activityType: Activity = Activity.GENERIC,
            state: MapSettingsPageState? = null
        ): NavDirections = ActionFeatureDetailsToMapSettings(
            mbr, activityType, state)

        fun actionToWaypointDetails(uuid: String, isNew: Boolean): NavDirections =
            ActionFeatureDetailsToWaypointDetails(uuid, isNew)
    }

    data class ActionFeatureDetailsToWaypointDetails(
        val uuid: String,
        val isNew: Boolean
    ) : NavDirections {

        /**
         * A new Bundle is built on every read. The "uuid" and "isNew" keys must match the argument
         * names the destination expects.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("uuid", this.uuid)
            result.putBoolean("isNew", this.isNew)
            return result
        }

        override val actionId: Int get() = R.id.action_featureDetails_to_waypointDetails
    }

    data class ActionFeatureDetailsToMapSettings(
        val mbr: ParcelableGeoRect? = null,
        val activityType: Activity = Activity.GENERIC,
        val state: MapSettingsPageState? = null
    ) : NavDirections {

        override val arguments: Bundle get() {
            val result = Bundle()
            // Each argument's storage method is picked by a type check. The check depends only on
            // the declared class, so every call takes the same branch. A null mbr is still written
            // under its key as null. If the class is neither Parcelable nor Serializable, the key
            // is left out entirely.
            if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                result.putParcelable("mbr", this.mbr as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                result.putSerializable("mbr", this.mbr as Serializable?)
            }
            // activityType is non-null with a default, so it is cast without a nullable type,
            // unlike mbr and state.
            if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
                result.putParcelable("activityType", this.activityType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                result.putSerializable("activityType", this.activityType as Serializable)
            }
            // state follows the same pattern as mbr: stored as Parcelable or Serializable
            // according to its class, and written as null when absent.
            if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                result.putParcelable("state", this.state as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                result.putSerializable("state", this.state as Serializable?)
            }
            return result
        }

        /**
         * The action id chooses the navigation graph edge, while the Bundle above supplies that
         * destination's arguments.
         */
        override val actionId: Int get() = R.id.action_featureDetails_to_mapSettings
    }
}
