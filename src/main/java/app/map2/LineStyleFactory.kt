/*
 * Builds map line styles in pixel units from the display metrics, with widths raised when the
 * big-line resource flag is set. Each property getter creates a new Style on every read. Colours
 * come from resources, fixed platform colours or LineColor helpers. buildSegments widens a given
 * style into border-less polyline segments, one per range, and createStyleForType picks a colour
 * by active line type.
 */
package app.map2

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.DisplayMetrics
import app.map.MapLineInfo.Style
import app.permissions.ActivityLauncher
import app.ui.support.dpToPx
import com.garmin.android.gncs.R
import com.garmin.explore.activeline.database.ActiveLine.Type
import com.garmin.explore.assets.LineColor
import display.assets.colorValue
import display.assets.dogColorValue
import geo3.PolylineStyle

class LineStyleFactory(
    private val context: Context,
    private val displayMetrics: DisplayMetrics,
    private val config: LineStyleConfig
) : app.map.MapLineStyleManager {

    class LineStyleConfig(resources: Resources) {
        /**
         * Read once when the config is constructed, so this instance keeps that value afterwards.
         */
        val bigLineMode = resources.getBoolean(com.garmin.android.apps.explore.R.bool.map_line_big_mode)

    }

    /**
     * Width is 2 dp in big-line mode, else 1 dp, with a white line and a 1 dp white border.
     */
    override val defaultStyle get() = Style(displayMetrics.dpToPx(
        if (config.bigLineMode) {
            2
        } else {
            1
        }
    ), displayMetrics.dpToPx(1), Color.WHITE, Color.WHITE)

    override val huntStyle get() =
        Style(
            displayMetrics.dpToPx(
                if (config.bigLineMode) {
                    2
                } else {
                    1
                }
            ),
            borderWidth = displayMetrics.dpToPx(1),
            color = ActivityLauncher.getColor(context, R.color.material_grey_900),
            borderColor = Color.WHITE
        )

    override fun buildSegments(ranges: List<IntRange>, lineStyle: Style): List<PolylineStyle> = ranges.map { range ->
        val width = lineStyle.width + displayMetrics.dpToPx(if (config.bigLineMode) 2 else 1)
        // Border width is zeroed, so each segment is only a widened stroke in the style's colour.
        PolylineStyle(range = range, width = width, borderWidth = 0f ,color =  lineStyle.color, borderColor = lineStyle.borderColor)
    }

    /**
     * Border width is a fixed 2 in pixels, not dp; white lines get a black border, all others
     * white.
     */
    override fun getLineStyle(lineColor: LineColor) =
        Style(
            displayMetrics.dpToPx( if (config.bigLineMode) {
                2
            } else {
                1
            }
            ),
            borderWidth = 2f,
            color = lineColor.dogColorValue(),
            borderColor = if (lineColor == LineColor.WHITE) Color.BLACK else Color.WHITE
        )

    /**
     * The widest property style: 3 dp in big mode, 2 dp otherwise, yellow with a yellow border.
     */
    override val selectedStyle get() =
        Style(
            displayMetrics.dpToPx(
                if (config.bigLineMode) {
                    3
                } else {
                    2
                }
            ),
            borderWidth = displayMetrics.dpToPx(1),
            color = Color.YELLOW,
            borderColor = Color.YELLOW
        )

    override val hiddenStyle get() =
        Style(
            displayMetrics.dpToPx(
                if (config.bigLineMode) {
                    2
                } else {
                    1
                },
            ),
            borderWidth = displayMetrics.dpToPx(1),
            color = ActivityLauncher.getColor(context, com.garmin.android.apps.explore.R.color.lavender),
            borderColor = Color.WHITE
        )

    /**
     * isHuntLine selects lineColor's dog colour value, otherwise its plain colour value; borders
     * follow getLineStyle's rule.
     */
    override fun getHuntLineStyle(lineColor: LineColor, isHuntLine: Boolean) = Style(
        width = displayMetrics.dpToPx(
            if (config.bigLineMode) {
                2
            } else {
                1
            }
        ),
        borderWidth = 1f,
        color = if (isHuntLine) {
            lineColor.dogColorValue()
        } else {
            lineColor.colorValue()
        },
        borderColor = if (lineColor == LineColor.WHITE) {
            Color.BLACK
        } else {
            Color.WHITE
        }
    )


    /**
     * Twice the usual widths, 4 dp or 2 dp; types not listed below fall back to dark grey.
     */
    fun createStyleForType(type: Type) = Style (
        width = displayMetrics.dpToPx(if (config.bigLineMode) 4 else 2),
        borderWidth = 1f,
        color = when(type) {
            Type.Route -> ActivityLauncher.getColor(context, com.garmin.android.apps.explore.R.color.dirtbag_magenta)
            Type.CurrentRecording -> ActivityLauncher.getColor(context, com.garmin.android.apps.explore.R.color.explore_current_recording_line)
            Type.NavigationTrack, Type.NavigationRoute, Type.NavigationCourse,
            Type.NavigationActivity, Type.NavigationOnRoadRoute,
            Type.NavigationGoToBearing, Type.NavigationGoToCourse, Type.NavigationTrackBack -> ActivityLauncher.getColor(context, com.garmin.android.apps.explore.R.color.explore_navigation_line)
            else -> Color.DKGRAY
        },
        borderColor = Color.WHITE
    )
}
