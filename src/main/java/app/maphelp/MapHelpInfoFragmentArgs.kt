/*
 * Rebuilds the navigation arguments of the map help info screen from a Bundle and requires a
 * non-null mapTypeInfo entry.
 */
package app.maphelp

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ui.map.help.MapTypeInfo

public data class MapHelpInfoFragmentArgs(
  public val mapTypeInfo: MapTypeInfo
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): MapHelpInfoFragmentArgs {
      // Sets the class loader before reading, so that a Parcelable MapTypeInfo can be unmarshalled
      // with this app's classes.
      bundle.setClassLoader(MapHelpInfoFragmentArgs::class.java.classLoader)
      val __mapTypeInfo : MapTypeInfo?
      if (bundle.containsKey("mapTypeInfo")) {
        // The type check runs before the cast, so a MapTypeInfo that is neither Parcelable nor
        // Serializable raises UnsupportedOperationException even when the key is present.
        if (Parcelable::class.java.isAssignableFrom(MapTypeInfo::class.java) ||
            Serializable::class.java.isAssignableFrom(MapTypeInfo::class.java)) {
          __mapTypeInfo = bundle.get("mapTypeInfo") as MapTypeInfo?
        } else {
          throw UnsupportedOperationException(MapTypeInfo::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__mapTypeInfo == null) {
          throw IllegalArgumentException("Argument \"mapTypeInfo\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"mapTypeInfo\" is missing and does not have an android:defaultValue")
      }
      return MapHelpInfoFragmentArgs(__mapTypeInfo)
    }
  }
}
