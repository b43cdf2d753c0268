/*
 * Describes the navigation from chart details to map settings. The companion's create builds a
 * NavDirections with an optional bounding rectangle, an activity type and an optional page state.
 * Its arguments getter writes each of these into a new Bundle under the keys mbr, activityType and
 * state. Every parameter has a default, so callers pass only what they have.
 */
package app.activitysummary

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoRect
import java.io.Serializable
import ui.map.mapsettings.MapSettingsPageState

class ChartDetailsFragmentDirections private constructor() {
    data class ActionChartDetailsFragmentToMapSettings(
        val mbr: ParcelableGeoRect? = null,
        val activityType: Activity = Activity.GENERIC,
        val state: MapSettingsPageState? = null,
    ) : NavDirections {
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Each type is written as Parcelable when it is one, otherwise as Serializable. A
                // type that is neither leaves its key out of the bundle, and a null mbr or state
                // is stored as a null value.
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putParcelable("mbr", this.mbr as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putSerializable("mbr", this.mbr as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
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

        override val actionId: Int
            get() = R.id.action_chartDetailsFragment_to_mapSettings
    }

    companion object {
        /**
         * Called with no arguments, the request carries a GENERIC activity type and null for both
         * the rectangle and the state.
         */
        fun create(
            mbr: ParcelableGeoRect? = null,
            activityType: Activity = Activity.GENERIC,
            state: MapSettingsPageState? = null,
        ): NavDirections = ActionChartDetailsFragmentToMapSettings(mbr = mbr, activityType = activityType, state = state)
    }
}
