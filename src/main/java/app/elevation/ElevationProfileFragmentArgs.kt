/*
 * Carries the three string arguments for the elevation profile screen. It writes them to a Bundle
 * and reads them back under keys equal to the property names. fromBundle needs every key to be
 * present with a non-null value and throws IllegalArgumentException otherwise. A Bundle made by
 * toBundle therefore always reads back into an equal object.
 */
package app.elevation

import android.os.Bundle
import androidx.navigation.NavArgs

data class ElevationProfileFragmentArgs(
    val uuid: String,
    val lineType: String,
    val lineObjectName: String,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("uuid", uuid)
        result.putString("lineType", lineType)
        result.putString("lineObjectName", lineObjectName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ElevationProfileFragmentArgs {
            bundle.classLoader = ElevationProfileFragmentArgs::class.java.classLoader
            // Each argument is checked the same way, and a missing key gets a different message
            // from a key that holds null.
            val uuid: String?
            if (bundle.containsKey("uuid")) {
                uuid = bundle.getString("uuid")
                if (uuid == null) {
                    throw IllegalArgumentException("Argument \"uuid\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"uuid\" is missing and does not have an android:defaultValue")
            }
            val lineType: String?
            if (bundle.containsKey("lineType")) {
                lineType = bundle.getString("lineType")
                if (lineType == null) {
                    throw IllegalArgumentException("Argument \"lineType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"lineType\" is missing and does not have an android:defaultValue")
            }
            val lineObjectName: String?
            if (bundle.containsKey("lineObjectName")) {
                lineObjectName = bundle.getString("lineObjectName")
                if (lineObjectName == null) {
                    throw IllegalArgumentException("Argument \"lineObjectName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"lineObjectName\" is missing and does not have an android:defaultValue")
            }
            return ElevationProfileFragmentArgs(uuid, lineType, lineObjectName)
        }
    }
}
