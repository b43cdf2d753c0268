/*
 * Layout helpers for map detail screens: one sizes the map views from the screen height, and one
 * picks the drawable for a line type.
 */
package app.details

import android.content.res.Resources
import androidx.annotation.DrawableRes
import app.binding.MapBinding
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import ui.details.MapSize

fun applyMapSize(
    binding: MapBinding,
    resources: Resources,
    bottomSheetVisible: Boolean = true,
    portraitMapSize: MapSize = MapSize.Normal
) {
    // Nothing happens when the binding's mapAndFieldsScroll is null.
    binding.mapAndFieldsScroll?.let {
        val portraitFraction = portraitMapSize.ratio
        val landscapeFraction = MapSize.Large.ratio
        val screenHeight = resources.displayMetrics.heightPixels
        // Example: on a 2000 px screen, a ratio of 0.5 gives a 1000 px map. The minimum height of
        // the restricted layout always uses the Large ratio, whatever portraitMapSize is.
        binding.map.layoutParams.height = (screenHeight * portraitFraction).toInt()
        binding.mapRestrictedLayout.minimumHeight = (screenHeight * landscapeFraction).toInt()
    }
}

@DrawableRes
fun lineIconRes(lineType: LineType, outlined: Boolean): Int {
    return when (lineType) {
        // Only ROUTE and TRACK have outlined variants; every other type ignores outlined.
        LineType.ROUTE -> if (outlined) {
            R.drawable.ic_em_routes_two_pins_outlined
        } else {
            R.drawable.ic_em_routes_two_pins
        }
        LineType.TRACK -> if (outlined) {
            R.drawable.ic_em_track_feet_outlined
        } else {
            R.drawable.ic_em_track_feet
        }
        LineType.COURSE -> R.drawable.ic_calculated_route
        LineType.ACTIVITY, LineType.CURRENT_RECORDING, LineType.NAVIGATION ->
            R.drawable.activity_generic_solid
    }
}
