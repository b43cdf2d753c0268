package activities

import android.content.res.Resources
import com.garmin.explore.assets.Activity
import display.assets.labelResId

/**
 * Gives the display name of an activity, read from its label string.
 */
class ActivityStringResources(private val resources: Resources) {

    fun getLabel(activity: Activity): String = resources.getString(activity.labelResId())
}
