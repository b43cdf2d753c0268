/*
 * Rebuilds the edit-waypoint screen's navigation arguments from a Bundle. The waypoint UUID string
 * is required and must be non-null. The add-notes flag falls back to false when its key is absent.
 */
package app.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

public data class EditWaypointFragmentArgs(
  public val waypointUuid: String,
  public val showAddNotes: Boolean,
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): EditWaypointFragmentArgs {
      bundle.setClassLoader(EditWaypointFragmentArgs::class.java.getClassLoader())
      val __waypointUuid : String?
      if (bundle.containsKey("waypointUuid")) {
        __waypointUuid = bundle.getString("waypointUuid")
        // A key that is present but holds null is rejected just like a missing key, so the
        // constructor never receives a null UUID.
        if (__waypointUuid == null) {
          throw IllegalArgumentException("Argument \"waypointUuid\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"waypointUuid\" is missing and does not have an android:defaultValue")
      }
      val __showAddNotes : Boolean
      if (bundle.containsKey("showAddNotes")) {
        __showAddNotes = bundle.getBoolean("showAddNotes")
      } else {
        __showAddNotes = false
      }
      return EditWaypointFragmentArgs(__waypointUuid, __showAddNotes)
    }
  }
}
