/*
 * Holds the playback navigation arguments, an optional array of line UUID strings and an activity
 * type, and rebuilds them from a Bundle. A missing key falls back to null for the UUIDs and
 * GENERIC for the activity type.
 */
package playback

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.garmin.explore.assets.Activity
import java.io.Serializable

data class PlaybackFragmentArgs(
    val lineUuids: Array<String>? = null,
    val activityType: Activity = Activity.GENERIC,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PlaybackFragmentArgs {
            // Sets the bundle's class loader to this class's loader so that a Parcelable or
            // Serializable activity value can be read back.
            bundle.classLoader = PlaybackFragmentArgs::class.java.classLoader
            val __lineUuids: Array<String>?
            if (bundle.containsKey("lineUuids")) {
                __lineUuids = bundle.getStringArray("lineUuids")
            } else {
                __lineUuids = null
            }
            val __activityType: Activity
            if (bundle.containsKey("activityType")) {
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java) ||
                    java.io.Serializable::class.java.isAssignableFrom(Activity::class.java)
                ) {
                    // A key that is present but holds null throws here instead of falling back to
                    // GENERIC; only a missing key gives the default.
                    __activityType = bundle.get("activityType") as Activity? ?: throw IllegalArgumentException("Argument \"activityType\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(
                        "${Activity::class.java.name} must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                __activityType = Activity.GENERIC
            }
            return PlaybackFragmentArgs(__lineUuids, __activityType)
        }
    }
}
