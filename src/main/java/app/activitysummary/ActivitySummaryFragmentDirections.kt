/*
 * Builds the NavDirections that lead from the activity summary screen to chart details, map
 * settings or saved playback. Each companion factory only wraps its parameters in a matching data
 * class. That class's actionId names the navigation action, and its arguments getter packs the
 * parameters into a new Bundle on every read. Each non-String argument is written as Parcelable or
 * Serializable, decided at run time by reflection on which interface its class implements.
 */
package app.activitysummary

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoRect
import java.io.Serializable
import ui.compose.util.ChartType
import ui.map.mapsettings.MapSettingsPageState

class ActivitySummaryFragmentDirections {

    companion object {
        /**
         * Both parameters are required; the UUID is stored under the key activityUuid and the
         * chart type under chartType.
         */
        fun actionToChartDetailsFragment(
            activityUuid: String,
            chartType: ChartType,
        ): NavDirections = ActionActivitySummaryFragmentToChartDetailsFragment(activityUuid, chartType)

        /**
         * Every parameter has a default, so a call with no arguments navigates with null mbr and
         * state and the GENERIC activity type.
         */
        fun actionToMapSettings(
            mbr: ParcelableGeoRect? = null,
            activityType: Activity = Activity.GENERIC,
            state: MapSettingsPageState? = null,
        ): NavDirections = ActionActivitySummaryFragmentToMapSettings(mbr, activityType, state)

        /**
         * lineUuids may be null, but the caller must pass it explicitly because this factory gives
         * no default.
         */
        fun actionToPlaybackSaved(
            lineUuids: Array<String>?,
            activityType: Activity,
        ): NavDirections = ActionActivitySummaryFragmentToPlaybackSaved(lineUuids, activityType)
    }

    data class ActionActivitySummaryFragmentToChartDetailsFragment(
        val activityUuid: String,
        val chartType: ChartType,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_activitySummaryFragment_to_chartDetailsFragment

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("activityUuid", activityUuid)
                // Parcelable is checked first, so a type implementing both interfaces is written
                // as Parcelable; a type implementing neither makes reading arguments throw
                // UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(ChartType::class.java)) {
                    putParcelable("chartType", chartType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ChartType::class.java)) {
                    putSerializable("chartType", chartType as Serializable)
                } else {
                    throw UnsupportedOperationException(ChartType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }

    data class ActionActivitySummaryFragmentToMapSettings(
        val mbr: ParcelableGeoRect? = null,
        val activityType: Activity = Activity.GENERIC,
        val state: MapSettingsPageState? = null,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_activitySummaryFragment_to_mapSettings

        override val arguments: Bundle
            get() = Bundle().apply {
                // Unlike the chart action, nothing throws here: a type implementing neither
                // interface is left out of the bundle. Null mbr or state values are stored under
                // their keys as null.
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    putParcelable("mbr", mbr)
                } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    putSerializable("mbr", mbr as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
                    putParcelable("activityType", activityType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                    putSerializable("activityType", activityType as Serializable)
                }
                if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    putParcelable("state", state as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    putSerializable("state", state as Serializable?)
                }
            }
    }

    data class ActionActivitySummaryFragmentToPlaybackSaved(
        val lineUuids: Array<String>? = null,
        val activityType: Activity = Activity.GENERIC,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_activitySummaryFragment_to_playbackSaved

        override val arguments: Bundle
            get() = Bundle().apply {
                // A null array is stored under the key as a null value, not left out of the
                // bundle.
                putStringArray("lineUuids", lineUuids)
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
                    putParcelable("activityType", activityType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                    putSerializable("activityType", activityType as Serializable)
                }
            }
    }
}
