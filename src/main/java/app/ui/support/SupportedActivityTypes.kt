package app.ui.support

import android.content.res.Configuration
import android.content.res.Resources
import com.garmin.android.apps.explore.R

/**
 * The activity icon colours (colour resource ids) that don't stand out against the current theme's
 * background and therefore get the outlined icon: the white icons in the light theme; the dark
 * theme has no such colour among the activity icons.
 */
object SupportedActivityTypes {

    private val lightThemeColors = setOf(R.color.activity_icon_color_white)

    @JvmStatic
    fun of(resources: Resources): Set<Int> {
        val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return if (nightMode == Configuration.UI_MODE_NIGHT_YES) emptySet() else lightThemeColors
    }
}
