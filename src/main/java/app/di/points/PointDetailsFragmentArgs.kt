/*
 * Holds the point details screen's arguments, a line UUID string and a point index, and rebuilds
 * them from a Bundle. fromBundle needs both keys and throws IllegalArgumentException when either
 * key is missing or lineUuid is null.
 */
package app.di.points

import android.os.Bundle
import androidx.navigation.NavArgs

data class PointDetailsFragmentArgs(
    val lineUuid: String,
    val pointIndex: Int
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PointDetailsFragmentArgs {
            val __bundle = bundle
            // The bundle's class loader is set before any value is read from it.
            __bundle.classLoader = PointDetailsFragmentArgs::class.java.classLoader
            val `pointIndex`: Int
            // lineUuid is checked first, so a bundle that lacks both keys is reported as missing
            // lineUuid.
            if (__bundle.containsKey("lineUuid")) {
                val lineUuid: String?
                lineUuid = __bundle.getString("lineUuid")
                if (lineUuid == null) {
                    throw IllegalArgumentException("Argument \"lineUuid\" is marked as non-null but was passed a null value.")
                }
                if (__bundle.containsKey("pointIndex")) {
                    // getInt runs only after containsKey succeeds, so a missing index throws
                    // instead of quietly reading 0.
                    `pointIndex` = __bundle.getInt("pointIndex")
                } else {
                    throw IllegalArgumentException("Required argument \"pointIndex\" is missing and does not have an android:defaultValue")
                }
                return PointDetailsFragmentArgs(lineUuid, `pointIndex`)
            } else {
                throw IllegalArgumentException("Required argument \"lineUuid\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
