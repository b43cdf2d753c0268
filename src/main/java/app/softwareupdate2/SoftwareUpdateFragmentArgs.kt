/*
 * Rebuilds navigation arguments from a Bundle, reading a device's ParcelableUnitId stored under
 * the key "unitId".
 */
package app.softwareupdate2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import devices.ParcelableUnitId
import java.io.Serializable

data class SoftwareUpdateFragmentArgs(
    val unitId: ParcelableUnitId
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SoftwareUpdateFragmentArgs {
            // Setting the class loader lets the Bundle unparcel the custom Parcelable type.
            bundle.classLoader = SoftwareUpdateFragmentArgs::class.java.classLoader
            if (bundle.containsKey("unitId")) {
                // This check tests the class itself, not the bundle, so its outcome is the same on
                // every call.
                if (Parcelable::class.java.isAssignableFrom(ParcelableUnitId::class.java) || 
                        Serializable::class.java.isAssignableFrom(ParcelableUnitId::class.java)) {
                    val unitId = bundle.get("unitId") as ParcelableUnitId?
                    if (unitId == null) {
                        // A present key with a null value is rejected, just as a missing key is
                        // below.
                        throw IllegalArgumentException("Argument \"unitId\" is marked as non-null but was passed a null value.")
                    } else {
                        return SoftwareUpdateFragmentArgs(unitId)
                    }
                } else {
                    throw UnsupportedOperationException(ParcelableUnitId::class.java.name + 
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // No default exists, so a bundle without "unitId" cannot produce arguments.
                throw IllegalArgumentException("Required argument \"unitId\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
