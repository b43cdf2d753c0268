package support

import android.content.res.Configuration
import android.content.res.Resources
import com.garmin.explore.assets.LineColor

/**
 * The line colors that don't stand out against the current theme's background and therefore get
 * the outlined icon: BLACK and DARK_BLUE in the dark theme, WHITE in the light theme.
 */
object LineColorSupport {

    private val darkThemeColors = setOf(LineColor.BLACK, LineColor.DARK_BLUE)
    private val lightThemeColors = setOf(LineColor.WHITE)

    @JvmStatic
    fun getLineColorsFor(resources: Resources): Set<LineColor> {
        val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return if (nightMode == Configuration.UI_MODE_NIGHT_YES) darkThemeColors else lightThemeColors
    }
}
