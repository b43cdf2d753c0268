/*
 * Carries the waypoint UUID string passed to the waypoint details screen as a navigation argument;
 * fromBundle reads it back and checks it.
 */
package app.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

internal data class WaypointDetailsFragmentArgs(
    val waypointUuid: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WaypointDetailsFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = app.fragments.WaypointDetailsFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("waypointUuid")) {
                throw IllegalArgumentException("Required argument \"waypointUuid\" is missing and does not have an android:defaultValue")
            }
            val waypointUuid = bundle.getString("waypointUuid")
            // A key that is present but holds null is rejected separately from a missing key, so
            // both cases throw IllegalArgumentException instead of returning an args object.
            if (waypointUuid == null) {
                throw IllegalArgumentException("Argument \"waypointUuid\" is marked as non-null but was passed a null value.")
            }
            return app.fragments.WaypointDetailsFragmentArgs(waypointUuid)
        }
    }
}
