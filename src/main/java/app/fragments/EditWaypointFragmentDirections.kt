/*
 * Describes the navigation action from the edit-waypoint screen to map settings. It carries an
 * optional bounding rectangle, an activity type that defaults to GENERIC, and an optional page
 * state. toMapSettings builds the action, and the navigation library then reads actionId and
 * arguments, which packs each value under a fixed key.
 */
package app.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoRect
import java.io.Serializable
import ui.map.mapsettings.MapSettingsPageState

public class EditWaypointFragmentDirections private constructor() {
  public data class ActionEditWaypointFragmentToMapSettings(
    public val mbr: ParcelableGeoRect? = null,
    public val activityType: Activity = Activity.GENERIC,
    public val state: MapSettingsPageState? = null,
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_editWaypointFragment_to_mapSettings

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Each value is stored as Parcelable if its class implements that interface, and as
        // Serializable otherwise. If the class is neither, its key is left out of the Bundle
        // entirely.
        if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
          result.putParcelable("mbr", this.mbr as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
          result.putSerializable("mbr", this.mbr as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
          // activityType is non-null, so this cast has no nullable form, unlike the casts for mbr
          // and state.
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
  }

  public companion object {
    public fun toMapSettings(
      mbr: ParcelableGeoRect? = null,
      activityType: Activity = Activity.GENERIC,
      state: MapSettingsPageState? = null,
    ): NavDirections = ActionEditWaypointFragmentToMapSettings(mbr, activityType, state)
  }
}
