/*
 * Builds the navigation action from the course-edit help screen to the course tutorial. Its seven
 * arguments are written into a Bundle under fixed string keys. Callers get an instance through the
 * companion factory, whose defaults match the data class's. The action's id and Bundle are then
 * read through the NavDirections interface.
 */
package app.courseedit

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import geomath.ParcelableGeoPoint2d
import java.io.Serializable

/**
 * The private constructor leaves the companion factory and the nested data class as the only ways
 * in.
 */
class CourseEditHelpFragmentDirections private constructor() {
  public data class ActionCourseEditHelpToCourseTutorial(
    public val center: ParcelableGeoPoint2d? = null,
    public val scale: Float = 1.0f,
    public val isFromHelpPage: Boolean = false,
    public val isNewLine: Boolean = true,
    public val recalculateCourse: Boolean = false,
    public val lineUuid: String? = null,
    public val lineName: String = "",
  ) : NavDirections {
    public override val actionId: Int = R.id.action_courseEditHelp_to_courseTutorial

    /**
     * A new Bundle is built on each read, so changes to a returned Bundle are not kept by the
     * action.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The type check picks the Bundle method at runtime. If ParcelableGeoPoint2d is neither
        // Parcelable nor Serializable, no "center" key is written at all, while a null center is
        // stored as null under the key.
        if (Parcelable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
          result.putParcelable("center", this.center as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
          result.putSerializable("center", this.center as Serializable?)
        }
        result.putFloat("scale", this.scale)
        result.putBoolean("isFromHelpPage", this.isFromHelpPage)
        result.putBoolean("isNewLine", this.isNewLine)
        result.putBoolean("recalculateCourse", this.recalculateCourse)
        // lineUuid may be null and is written as null, whereas lineName defaults to an empty
        // string.
        result.putString("lineUuid", this.lineUuid)
        result.putString("lineName", this.lineName)
        return result
      }
  }

  public companion object {
    public fun actionCourseEditHelpToCourseTutorial(
      center: ParcelableGeoPoint2d? = null,
      scale: Float = 1.0f,
      isFromHelpPage: Boolean = false,
      isNewLine: Boolean = true,
      recalculateCourse: Boolean = false,
      lineUuid: String? = null,
      lineName: String = "",
    ): NavDirections = ActionCourseEditHelpToCourseTutorial(center, scale, isFromHelpPage, isNewLine, recalculateCourse, lineUuid, lineName)
  }
}
