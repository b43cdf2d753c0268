/*
 * Holds the single navigation argument, the activity UUID string, and rebuilds it from a Bundle,
 * throwing IllegalArgumentException when the key is absent or maps to null.
 */
package app.activitysummary

import android.os.Bundle
import androidx.navigation.NavArgs

data class ActivitySummaryFragmentArgs(
    val activityUuid: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ActivitySummaryFragmentArgs {
            // Sets the class loader before any read so the bundle can unmarshal values using this
            // app's classes.
            bundle.classLoader = ActivitySummaryFragmentArgs::class.java.classLoader

            // A missing key and a key holding null fail with different messages, so the cause
            // stays visible in the exception.
            return if (bundle.containsKey("activityUuid")) {
                val activityUuid = bundle.getString("activityUuid")
                    ?: throw IllegalArgumentException("Argument \"activityUuid\" is marked as non-null but was passed a null value.")

                ActivitySummaryFragmentArgs(activityUuid)
            } else {
                throw IllegalArgumentException("Required argument \"activityUuid\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
