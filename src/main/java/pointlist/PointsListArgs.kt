/*
 * Moves the points list's line UUID into and out of a navigation Bundle as a String under "uuid".
 */
package pointlist

import android.os.Bundle
import androidx.navigation.NavArgs

/** The points list's argument: the line's UUID. */
data class PointsListArgs(val uuid: String) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("uuid", uuid)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PointsListArgs {
            bundle.classLoader = PointsListArgs::class.java.classLoader
            // A missing key and a key holding null both throw IllegalArgumentException, so
            // fromBundle never returns args without a uuid.
            val uuid = if (bundle.containsKey("uuid")) {
                bundle.getString("uuid") ?: throw IllegalArgumentException("Argument \"uuid\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"uuid\" is missing and does not have an android:defaultValue")
            }
            return PointsListArgs(uuid)
        }
    }
}
