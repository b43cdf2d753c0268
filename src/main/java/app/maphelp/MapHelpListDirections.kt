/*
 * Describes the navigation from the map help list to the info screen: the action id plus a Bundle
 * that carries the chosen MapTypeInfo.
 */
package app.maphelp

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import java.io.Serializable
import ui.map.help.MapTypeInfo

/**
 * Callers never create this class; they get a direction from the companion factory.
 */
public class MapHelpListDirections private constructor() {
  private data class ActionMapHelpListToMapHelpInfo(
    public val mapTypeInfo: MapTypeInfo
  ) : NavDirections {
    public override val actionId: Int get() = R.id.action_map_help_list_to_map_help_info

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle get() {
      // The Bundle is rebuilt on every read and stores the value under "mapTypeInfo", the key that
      // MapHelpInfoFragmentArgs.fromBundle looks up. Parcelable is preferred when the type is both
      // Parcelable and Serializable.
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(MapTypeInfo::class.java)) {
        result.putParcelable("mapTypeInfo", this.mapTypeInfo as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(MapTypeInfo::class.java)) {
        result.putSerializable("mapTypeInfo", this.mapTypeInfo as Serializable)
      } else {
        throw UnsupportedOperationException(MapTypeInfo::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  public companion object {
    public fun actionMapHelpListToMapHelpInfo(mapTypeInfo: MapTypeInfo): NavDirections =
        ActionMapHelpListToMapHelpInfo(mapTypeInfo)
  }
}
