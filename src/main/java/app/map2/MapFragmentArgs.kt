/*
 * Holds the map screen's navigation arguments, all optional, and rebuilds them from a Bundle.
 * Coordinates, scale, coordinate system and mode arrive as strings. An absent key leaves null, or
 * false for openMapPick.
 */
package app.map2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ui.navigation.model.NavigationStartArguments

data class MapFragmentArgs(
    val centerLatitude: String? = null,
    val centerLongitude: String? = null,
    val scale: String? = null,
    val centerCoordinateSystem: String? = null,
    val mode: String? = null,
    val navigationStartArguments: NavigationStartArguments? = null,
    val openMapPick: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MapFragmentArgs {
            // Sets the bundle's class loader to this class's loader so that parcelable or
            // serializable values stored in it can be read.
            bundle.classLoader = MapFragmentArgs::class.java.classLoader
            var centerLatitude: String? = null
            // A key that is present but holds null still yields null; containsKey only skips the
            // lookup for missing keys.
            if (bundle.containsKey("centerLatitude")) {
                centerLatitude = bundle.getString("centerLatitude")
            }
            var centerLongitude: String? = null
            if (bundle.containsKey("centerLongitude")) {
                centerLongitude = bundle.getString("centerLongitude")
            }
            var scale: String? = null
            if (bundle.containsKey("scale")) {
                scale = bundle.getString("scale")
            }
            var centerCoordinateSystem: String? = null
            if (bundle.containsKey("centerCoordinateSystem")) {
                centerCoordinateSystem = bundle.getString("centerCoordinateSystem")
            }
            var mode: String? = null
            if (bundle.containsKey("mode")) {
                mode = bundle.getString("mode")
            }
            var navigationStartArguments: NavigationStartArguments? = null
            if (bundle.containsKey("navigationStartArguments")) {
                // Checks at run time that the argument type can be stored in a bundle. If it
                // cannot, a present key makes this method throw UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(NavigationStartArguments::class.java) || Serializable::class.java.isAssignableFrom(NavigationStartArguments::class.java)) {
                    // The nullable cast lets a stored null through, but a value of another type
                    // throws ClassCastException.
                    navigationStartArguments = bundle.get("navigationStartArguments") as NavigationStartArguments?
                } else {
                    throw UnsupportedOperationException(NavigationStartArguments::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
            // A missing key gives false, the same as the constructor default.
            val openMapPick = if (bundle.containsKey("openMapPick")) bundle.getBoolean("openMapPick") else false
            return MapFragmentArgs(centerLatitude, centerLongitude, scale, centerCoordinateSystem, mode, navigationStartArguments, openMapPick)
        }
    }
}
