/*
 * Rebuilds the edit screen's navigation arguments from a Bundle, checking required keys and
 * filling defaults for optional ones. fromBundle throws IllegalArgumentException when
 * initialCenter, lineUuid or initialScale is absent, or when a non-null argument holds null.
 */
package app.courseedit

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import geomath.ParcelableGeoPoint2d
import java.io.Serializable

data class CourseEditFragmentArgs(
    val initialCenter: ParcelableGeoPoint2d,
    val lineUuid: String,
    val initialScale: FloatArray?,
    val newLine: Boolean = false,
    val lineName: String = "",
    val isFromTutorial: Boolean = false,
    val recalculateCourse: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CourseEditFragmentArgs {
            // Sets the class loader before reading, so the parcelable center can be unmarshalled
            // with the app's classes.
            bundle.classLoader = CourseEditFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("initialCenter")) {
                throw IllegalArgumentException("Required argument \"initialCenter\" is missing and does not have an android:defaultValue")
            }
            // Throws UnsupportedOperationException when the point type implements neither
            // Parcelable nor Serializable.
            if (!Parcelable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java) &&
                !Serializable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)
            ) {
                throw UnsupportedOperationException(ParcelableGeoPoint2d::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            val initialCenter = bundle.get("initialCenter") as ParcelableGeoPoint2d?
                ?: throw IllegalArgumentException("Argument \"initialCenter\" is marked as non-null but was passed a null value.")
            if (!bundle.containsKey("lineUuid")) {
                throw IllegalArgumentException("Required argument \"lineUuid\" is missing and does not have an android:defaultValue")
            }

            return CourseEditFragmentArgs(
                initialCenter = initialCenter,
                lineUuid = bundle.getString("lineUuid") ?: throw IllegalArgumentException("Argument \"lineUuid\" is marked as non-null but was passed a null value."),
                initialScale = bundle.run {
                    if (!bundle.containsKey("initialScale")) {
                        throw IllegalArgumentException("Required argument \"initialScale\" is missing and does not have an android:defaultValue")
                    }
                    bundle.getFloatArray("initialScale")
                },
                newLine = if (bundle.containsKey("newLine")) bundle.getBoolean("newLine") else false,
                lineName = if (bundle.containsKey("lineName")) bundle.getString("lineName") ?: throw IllegalArgumentException("Argument \"lineName\" is marked as non-null but was passed a null value.") else "",
                isFromTutorial = if (bundle.containsKey("isFromTutorial")) bundle.getBoolean("isFromTutorial") else false,
                recalculateCourse = if (bundle.containsKey("recalculateCourse")) bundle.getBoolean("recalculateCourse") else false
            )
        }
    }
}
