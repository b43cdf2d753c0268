/*
 * Holds the one required uuid argument of the activity details screen and rebuilds it from a
 * navigation Bundle, failing at once when the value is absent. Equality, hashing and printing
 * depend on uuid alone.
 */
package app.details.injection

import android.os.Bundle
import androidx.navigation.NavArgs

class ActivityDetailsFragmentArgs(
    val uuid: String,
) : NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityDetailsFragmentArgs) return false
        if (uuid != other.uuid) return false
        return true
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    override fun toString(): String {
        return "ActivityDetailsFragmentArgs(uuid=$uuid)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ActivityDetailsFragmentArgs {
            // The class loader is set before any value is read, so the bundle unpacks its contents
            // with this class's loader.
            bundle.classLoader = ActivityDetailsFragmentArgs::class.java.classLoader
            val __uuid : String?
            if (bundle.containsKey("uuid")) {
                __uuid = bundle.getString("uuid")
                if (__uuid == null) {
                    throw IllegalArgumentException("Argument \"uuid\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"uuid\" is missing and does not have an android:defaultValue")
            }
            return ActivityDetailsFragmentArgs(__uuid)
        }
    }
}
