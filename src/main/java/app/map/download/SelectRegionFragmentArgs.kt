/*
 * Reads the region selection screen's arguments from a Bundle, using the keys that
 * MapDownloadFragmentDirections writes for the select-region action. A missing showZoomLabel
 * becomes false and a missing initialMbr becomes null, matching the constructor defaults.
 */
package app.map.download

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import geomath.ParcelableGeoRect
import java.io.Serializable

data class SelectRegionFragmentArgs(
    val showZoomLabel: Boolean = false,
    val initialMbr: ParcelableGeoRect? = null
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SelectRegionFragmentArgs {
            // Lets the bundle load the rectangle's class when it is unparcelled.
            bundle.classLoader = SelectRegionFragmentArgs::class.java.classLoader
            val showZoomLabel = if (bundle.containsKey("showZoomLabel")) {
				bundle.getBoolean("showZoomLabel")
			} else {
            	false
			}
            val initialMbr = if (bundle.containsKey("initialMbr")) {
                if (!Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java) &&
                    !Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)
                ) {
                    // Thrown only when the key is present but ParcelableGeoRect implements neither
                    // Parcelable nor Serializable.
                    throw UnsupportedOperationException(
                        ParcelableGeoRect::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                bundle.get("initialMbr") as ParcelableGeoRect?
            } else {
                null
            }
            return SelectRegionFragmentArgs(showZoomLabel, initialMbr)
        }
    }
}
