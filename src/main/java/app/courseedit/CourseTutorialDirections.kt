/*
 * Describes one navigation step from the course tutorial to the line editor and turns its values
 * into a Bundle under fixed string keys. Callers go through the companion create, which fills
 * defaults and returns the data class typed as NavDirections. The navigation library then reads
 * actionId and arguments, and each read of arguments builds a new Bundle.
 */
package app.courseedit

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import geomath.ParcelableGeoPoint2d
import java.io.Serializable

class CourseTutorialDirections private constructor() {
  data class ActionCourseTutorialToLineEdit(
    val initialCenter: ParcelableGeoPoint2d,
    public val lineUuid: String,
    public val initialScale: FloatArray?,
    public val newLine: Boolean,
    public val lineName: String,
    public val isFromTutorial: Boolean,
    public val recalculateCourse: Boolean
  ) : NavDirections {
    override public val actionId: Int = R.id.action_courseTutorial_to_lineEdit

    override public val arguments: Bundle
      get() {
        val result = Bundle()
        // The check is made on the class, not on the value, so the same branch runs on every call.
        // Parcelable is tested first, so a type that is both goes in as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
          result.putParcelable("initialCenter", this.initialCenter as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
          result.putSerializable("initialCenter", this.initialCenter as Serializable)
        } else {
          throw UnsupportedOperationException("${ParcelableGeoPoint2d::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
        }

        result.putString("lineUuid", this.lineUuid)
        result.putFloatArray("initialScale", this.initialScale)
        result.putBoolean("newLine", this.newLine)
        result.putString("lineName", this.lineName)
        result.putBoolean("isFromTutorial", this.isFromTutorial)
        result.putBoolean("recalculateCourse", this.recalculateCourse)
        return result
      }
  }

  public companion object {
    /**
     * Only the center, uuid and scale must be given, and the three flags default to false.
     */
    public fun create(
      initialCenter: ParcelableGeoPoint2d,
      lineUuid: String,
      initialScale: FloatArray?,
      newLine: Boolean = false,
      lineName: String = "",
      isFromTutorial: Boolean = false,
      recalculateCourse: Boolean = false
    ): NavDirections = ActionCourseTutorialToLineEdit(initialCenter, lineUuid,
        initialScale, newLine, lineName, isFromTutorial, recalculateCourse)
  }
}
