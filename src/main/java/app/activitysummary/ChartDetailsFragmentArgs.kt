/*
 * Rebuilds the chart details screen's arguments from a Bundle, which must hold both an activity
 * uuid string and a chart type, and throws when either is missing or null.
 */
package app.activitysummary

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ui.compose.util.ChartType

data class ChartDetailsFragmentArgs(
    val activityUuid: String,
    val chartType: ChartType,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChartDetailsFragmentArgs {
            // The class loader is set before reading so that a Parcelable or Serializable chart
            // type stored in the bundle can be restored as its own class.
            bundle.setClassLoader(ChartDetailsFragmentArgs::class.java.getClassLoader())
            val __activityUuid : String?
            if (bundle.containsKey("activityUuid")) {
                __activityUuid = bundle.getString("activityUuid")
                // A key that is present but holds null fails in the same way as a missing key,
                // because both fields are non-null.
                if (__activityUuid == null) {
                    throw IllegalArgumentException("Argument \"activityUuid\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"activityUuid\" is missing and does not have an android:defaultValue")
            }
            val __chartType : ChartType?
            if (bundle.containsKey("chartType")) {
                // The test is on the class, not the stored value, so every call takes the same
                // branch; the value is then cast to ChartType.
                if (Parcelable::class.java.isAssignableFrom(ChartType::class.java) || Serializable::class.java.isAssignableFrom(ChartType::class.java)) {
                    __chartType = bundle.get("chartType") as ChartType?
                } else {
                    throw UnsupportedOperationException(ChartType::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__chartType == null) {
                    throw IllegalArgumentException("Argument \"chartType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"chartType\" is missing and does not have an android:defaultValue")
            }
            return ChartDetailsFragmentArgs(__activityUuid, __chartType)
        }
    }
}
