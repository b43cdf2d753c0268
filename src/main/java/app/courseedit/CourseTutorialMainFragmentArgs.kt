/*
 * Holds the arguments for a course tutorial screen and rebuilds them from a Bundle. fromBundle
 * reads each key only when it is present, and otherwise uses the same default that the constructor
 * declares. So a bundle missing a key gives the same object as leaving that constructor parameter
 * out. For example, an empty bundle yields a null center, scale 1.0, isNewLine true and an empty
 * lineName. Only center and lineUuid can come back null.
 */
package app.courseedit

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import geomath.ParcelableGeoPoint2d
import java.io.Serializable

data class CourseTutorialMainFragmentArgs(
    val center: ParcelableGeoPoint2d? = null,
    val scale: Float = 1.0f,
    val isFromHelpPage: Boolean = false,
    val isNewLine: Boolean = true,
    val recalculateCourse: Boolean = false,
    val lineUuid: String? = null,
    val lineName: String = ""
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CourseTutorialMainFragmentArgs {
            // Sets the class loader before any read, so the parcelable center can be unmarshalled
            // with this app's classes.
            bundle.classLoader = CourseTutorialMainFragmentArgs::class.java.classLoader
            return CourseTutorialMainFragmentArgs(
                if (bundle.containsKey("center")) {
                    // Tests the declared type of ParcelableGeoPoint2d, not the stored value; the
                    // else branch throws only if that type implements neither interface.
                    if (Parcelable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java) || Serializable::class.java.isAssignableFrom(
                            ParcelableGeoPoint2d::class.java
                        )
                    ) {
                        // A key that is present but holds null yields a null center rather than an
                        // error.
                        bundle.get("center") as ParcelableGeoPoint2d?
                    } else {
                        throw UnsupportedOperationException(
                            (ParcelableGeoPoint2d::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                        )
                    }
                } else {
                    null
                },
                if (bundle.containsKey("scale")) {
                    bundle.getFloat("scale")
                } else {
                    1.0f
                },
                if (bundle.containsKey("isFromHelpPage")) {
                    bundle.getBoolean("isFromHelpPage")
                } else {
                    false
                },
                if (bundle.containsKey("isNewLine")) {
                    bundle.getBoolean("isNewLine")
                } else {
                    true
                },
                if (bundle.containsKey("recalculateCourse")) {
                    bundle.getBoolean("recalculateCourse")
                } else {
                    false
                },
                if (bundle.containsKey("lineUuid")) {
                    bundle.getString("lineUuid")
                } else {
                    null
                },
                if (bundle.containsKey("lineName")) {
                    // getString returns null for a key mapped to null. Unlike lineUuid, that case
                    // throws here, because lineName is non-null.
                    bundle.getString("lineName")
                        ?: throw IllegalArgumentException("Argument \"lineName\" is marked as non-null but was passed a null value.")
                } else {
                    ""
                }
            )
        }
    }
}
