/*
 * Holds the typed arguments of the feature-details destination: a required bounding rectangle and
 * a title, both non-null. fromBundle validates a Bundle key by key and builds the args. It throws
 * IllegalArgumentException when a key is missing or holds null. It throws
 * UnsupportedOperationException if the rectangle type can't be carried in a Bundle.
 */
package ui.features.details

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import geomath.ParcelableGeoRect
import java.io.Serializable

data class FeaturesDetailFragmentArgs(
    val mbr: ParcelableGeoRect,
    val title: String
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): FeaturesDetailFragmentArgs {
            // The class loader is set first so the Bundle can unmarshal ParcelableGeoRect when it
            // is first read.
            bundle.classLoader = FeaturesDetailFragmentArgs::class.java.classLoader
            val __mbr : ParcelableGeoRect
            if (bundle.containsKey("mbr")) {
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java) ||
                    Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)
                ) {
                    // bundle.get returns whatever was stored under "mbr". A present but null value
                    // is rejected here.
                    __mbr = bundle.get("mbr") as ParcelableGeoRect? ?: throw IllegalArgumentException(
                        "Argument \"mbr\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(ParcelableGeoRect::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mbr\" is missing and does " +
                        "not have an android:defaultValue")
            }
            val __title : String
            // A "title" key present with a null value fails just like a missing key, since no
            // default exists.
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title") ?: throw IllegalArgumentException(
                    "Argument \"title\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does " +
                        "not have an android:defaultValue")
            }
            return FeaturesDetailFragmentArgs(
                __mbr,
                __title
            )
        }
    }
}
