/*
 * Supplies the navigation directions that lead out of the waypoint details screen. Each companion
 * factory wraps its arguments in a data class implementing NavDirections. That class pairs a fixed
 * action id with a Bundle that is rebuilt every time arguments is read. The getter checks at run
 * time whether each argument's class is Parcelable or Serializable, then stores the value with the
 * matching put call under a key equal to the property name. The receiving destination must
 * therefore read those same keys.
 */
package app.waypoint

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableGeoRect
import java.io.Serializable
import ui.collection.collectionitems.UUIDAndItemType
import ui.map.mapsettings.MapSettingsPageState

class WaypointDetailsDirections {
  companion object {
    fun actionWaypointDetailsToSolleZo(parcelableOriginalPoint:
        ParcelableGeoPoint2d): NavDirections =
        ActionWaypointDetailsToSolleZo(parcelableOriginalPoint)

    /**
     * Defaults match the data class, so calling this with no arguments gives a null mbr and state
     * and Activity.GENERIC.
     */
    fun actionWaypointDetailsToMapSettings(
      mbr: ParcelableGeoRect? = null,
      activityType: Activity = Activity.GENERIC,
      state: MapSettingsPageState? = null
    ): NavDirections = ActionWaypointDetailsToMapSettings(mbr, activityType, state)

    fun actionWaypointDetailsToLibrarySelect(uuidAndItemType: UUIDAndItemType): NavDirections =
        ActionWaypointDetailsToLibrarySelect(uuidAndItemType)
  }

  data class ActionWaypointDetailsToSolleZo(
    val parcelableOriginalPoint: ParcelableGeoPoint2d
  ) : NavDirections {
    override val actionId: Int = R.id.action_waypointDetails_to_solleZo

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // Parcelable is tested first, so a type implementing both interfaces is stored with
        // putParcelable; the cast is then only an upcast despite the suppressed warning.
        if (Parcelable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
          result.putParcelable("parcelableOriginalPoint", this.parcelableOriginalPoint as
              Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
          result.putSerializable("parcelableOriginalPoint", this.parcelableOriginalPoint as
              Serializable)
        } else {
          // Reached only when the point type implements neither interface, and thrown when
          // arguments is read, not when the directions object is created.
          throw UnsupportedOperationException(ParcelableGeoPoint2d::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  data class ActionWaypointDetailsToMapSettings(
    val mbr: ParcelableGeoRect? = null,
    val activityType: Activity = Activity.GENERIC,
    val state: MapSettingsPageState? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_waypointDetails_to_mapSettings

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        // This getter has no final else branch, so an argument whose type is neither Parcelable
        // nor Serializable is left out of the Bundle instead of raising an exception.
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
          // The nullable cast lets a null mbr be written, so the key is present in the Bundle with
          // a null value.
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
          // state follows the same rule as mbr: a null state is still stored under its key.
          result.putParcelable("state", this.state as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
          result.putSerializable("state", this.state as Serializable?)
        }
        return result
      }
  }

  data class ActionWaypointDetailsToLibrarySelect(
    val uuidAndItemType: UUIDAndItemType
  ) : NavDirections {
    override val actionId: Int = R.id.action_waypointDetails_to_librarySelect

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // Same selection as for the waypoint point: Parcelable wins over Serializable, and a type
        // that is neither throws below.
        if (Parcelable::class.java.isAssignableFrom(UUIDAndItemType::class.java)) {
          result.putParcelable("uuidAndItemType", this.uuidAndItemType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(UUIDAndItemType::class.java)) {
          result.putSerializable("uuidAndItemType", this.uuidAndItemType as Serializable)
        } else {
          throw UnsupportedOperationException(UUIDAndItemType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }
}
