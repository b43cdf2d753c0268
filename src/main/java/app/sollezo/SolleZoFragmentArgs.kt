/*
 * Reads the original-point navigation argument from a Bundle and wraps it in SolleZoFragmentArgs,
 * throwing IllegalArgumentException when the key is missing or holds null.
 */
package app.sollezo

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import geomath.ParcelableGeoPoint2d
import java.io.Serializable

data class SolleZoFragmentArgs(val parcelableOriginalPoint: ParcelableGeoPoint2d) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SolleZoFragmentArgs {
            // The class loader is set before any read so the Bundle can unmarshal the parcelable
            // point class.
            bundle.classLoader = SolleZoFragmentArgs::class.java.classLoader
            val __parcelableOriginalPoint : ParcelableGeoPoint2d?
            if (bundle.containsKey("parcelableOriginalPoint")) {
                // The check runs on the declared class, not on the stored value, so it gives the
                // same result for every bundle.
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java) ||
                    Serializable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
                    __parcelableOriginalPoint =
                        bundle.get("parcelableOriginalPoint") as ParcelableGeoPoint2d?
                } else {
                    throw UnsupportedOperationException(
                        ParcelableGeoPoint2d::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // A key that is present but mapped to null is rejected just like a missing key, so
                // the constructor always receives a non-null point.
                if (__parcelableOriginalPoint == null) {
                    throw IllegalArgumentException(
                        "Argument \"parcelableOriginalPoint\" is marked as non-null but was passed a null value."
                    )
                }
            } else {
                throw IllegalArgumentException(
                    "Required argument \"parcelableOriginalPoint\" is missing and does not have an android:defaultValue"
                )
            }
            return SolleZoFragmentArgs(__parcelableOriginalPoint)
        }
    }
}
