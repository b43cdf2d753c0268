/*
 * Describes the navigation action to map settings and packs its three optional values into a
 * Bundle. actionToMapSettings is the only way to get one, because the outer constructor and the
 * action class are both private. arguments checks each value's class at run time and stores the
 * value as Parcelable if it can, otherwise as Serializable, otherwise not at all. A null mbr or
 * state is written as a null entry under its key.
 */
package app.details

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoRect
import java.io.Serializable
import ui.map.mapsettings.MapSettingsPageState

class MapSettingsDirections private constructor() {
  private data class ActionToMapSettings(
    val mbr: ParcelableGeoRect? = null,
    val activityType: Activity = Activity.GENERIC,
    val state: MapSettingsPageState? = null
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_lanviMexDetails_to_mapSettings

    @Suppress("CHANGING_ARGUMENTS_EXECUTION_ORDER_FOR_NAMED_VARARGS")
    override val arguments: Bundle get() {
      val result = Bundle()
      // The Parcelable branch comes first, so it wins for a type that implements both interfaces.
      if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
        result.putParcelable("mbr", this.mbr as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
        result.putSerializable("mbr", this.mbr as Serializable?)
      }
      if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
        // activityType cannot be null, so it is cast without a nullable type and the GENERIC
        // default is written whenever nothing else is given.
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
      if (other == null || other !is ActionToMapSettings) return false
      if (mbr != other.mbr) return false
      if (activityType != other.activityType) return false
      if (state != other.state) return false
      return true
    }

    override fun hashCode(): Int {
      // Null fields hash as 0. With all defaults the result is (0*31 + hash of GENERIC)*31 + 0.
      var result = mbr?.hashCode() ?: 0
      result = 31 * result + activityType.hashCode()
      result = 31 * result + (state?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      // The printed name differs from the class name, so log searches need this exact string.
      return "ActionLanviMexDetailsToMapSettings(mbr=$mbr, activityType=$activityType, state=$state)"
    }
  }

  companion object {
    fun actionToMapSettings(
      mbr: ParcelableGeoRect? = null,
      activityType: Activity = Activity.GENERIC,
      state: MapSettingsPageState? = null
    ): NavDirections =
        ActionToMapSettings(mbr, activityType, state)
  }
}
