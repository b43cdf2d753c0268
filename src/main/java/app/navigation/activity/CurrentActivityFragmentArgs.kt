/*
 * Holds the two arguments a navigation destination needs: a numeric device unit id and a non-null
 * line-type string. fromBundle is the only way shown to rebuild them from a Bundle, and it throws
 * IllegalArgumentException as soon as either key is absent or the string is null. Equality and
 * hashing use both values, so two instances with the same pair are interchangeable.
 */
package app.navigation.activity

import android.os.Bundle

import androidx.navigation.NavArgs

class CurrentActivityFragmentArgs(
    val deviceUnitId: Long,
    val activeLineType: String
) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrentActivityFragmentArgs) return false

        if (deviceUnitId != other.deviceUnitId) return false
        if (activeLineType != other.activeLineType) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both fields as 31 * id hash + string hash, consistent with equals comparing
        // exactly these two fields.
        var result = deviceUnitId.hashCode()
        result = 31 * result + activeLineType.hashCode()
        return result
    }

    override fun toString(): String {
        return "CurrentActivityFragmentArgs(DeviceUnitId=$deviceUnitId, ActiveLineType=$activeLineType)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CurrentActivityFragmentArgs {
            bundle.classLoader = CurrentActivityFragmentArgs::class.java.classLoader
            val __DeviceUnitId: Long
            // Bundle.getLong returns 0 for a missing key, so presence is checked first; otherwise
            // a missing id would look like unit 0.
            if (bundle.containsKey("DeviceUnitId")) {
                __DeviceUnitId = bundle.getLong("DeviceUnitId")
            } else {
                throw IllegalArgumentException("Required argument \"DeviceUnitId\" is missing and does not have an android:defaultValue")
            }
            val __ActiveLineType: String?
            if (bundle.containsKey("ActiveLineType")) {
                __ActiveLineType = bundle.getString("ActiveLineType")
                // getString returns null both for a stored null and for a non-string value, and
                // either case is rejected here.
                if (__ActiveLineType == null) {
                    throw IllegalArgumentException("Argument \"ActiveLineType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"ActiveLineType\" is missing and does not have an android:defaultValue")
            }
            return CurrentActivityFragmentArgs(__DeviceUnitId, __ActiveLineType)
        }
    }
}
