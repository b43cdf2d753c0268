/*
 * Rebuilds line-details navigation arguments from a Bundle. The uuid must be present and non-null.
 * A missing lineType becomes null, and a missing newLine becomes false.
 */
package app.linedetails

import android.os.Bundle
import androidx.navigation.NavArgs

data class LineDetailsFragmentArgs(
        val uuid: String,
        val lineType: String?,
        val newLine: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LineDetailsFragmentArgs {
            bundle.classLoader = LineDetailsFragmentArgs::class.java.classLoader
            val __uuid : String?
            if (bundle.containsKey("uuid")) {
                __uuid = bundle.getString("uuid")
                if (__uuid == null) {
                    throw IllegalArgumentException("Argument \"uuid\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"uuid\" is missing and does not have an android:defaultValue")
            }
            val __lineType : String?
            if (bundle.containsKey("lineType")) {
                // A present key with a null value also yields null, the same as an absent key.
                __lineType = bundle.getString("lineType")
            } else {
                __lineType = null
            }
            val __newLine : Boolean
            // The key check lets a missing flag default to false explicitly rather than relying on
            // getBoolean's fallback.
            if (bundle.containsKey("newLine")) {
                __newLine = bundle.getBoolean("newLine")
            } else {
                __newLine = false
            }
            return LineDetailsFragmentArgs(uuid = __uuid, lineType = __lineType, newLine = __newLine)
        }
    }
}
