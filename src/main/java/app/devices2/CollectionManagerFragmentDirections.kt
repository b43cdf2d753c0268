/*
 * Builds the navigation action from the collection manager to the help screen, putting a help page
 * type number into the arguments Bundle.
 */
package app.devices2

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class CollectionManagerFragmentDirections() {
  public companion object {
    /**
     * With no argument, the help page type is 0, and that value is stored under "HelpPageType".
     */
    public fun actionCollectionManagerToHelp(helpPageType: Int = 0): NavDirections =
        ActionCollectionManagerToHelp(helpPageType)
  }

  private class ActionCollectionManagerToHelp(
    public val HelpPageType: Int = 0
  ) : NavDirections {
    /**
     * A new Bundle is built on every read, so a caller can change the Bundle it gets without
     * changing this action.
     */
    public override val arguments: Bundle get() {
      val result = Bundle()
      result.putInt("HelpPageType", this.HelpPageType)
      return result
    }

    public override val actionId: Int get() = R.id.action_collectionManager_to_help

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is app.devices2.CollectionManagerFragmentDirections.ActionCollectionManagerToHelp) return false
      if (this.HelpPageType != other.HelpPageType) return false
      return true
    }

    public override fun hashCode(): Int {
      var result = HelpPageType.hashCode()
      return result
    }

    public override fun toString(): String {
      return "ActionCollectionManagerToHelp(HelpPageType=$HelpPageType)"
    }
  }
}
