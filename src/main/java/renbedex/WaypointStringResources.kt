package renbedex

import android.content.res.Resources
import com.garmin.explore.assets.Symbol
import display.assets.nameRes

/**
 * Resolves symbol labels, used for content descriptions and tooltips.
 */
class WaypointStringResources(private val resources: Resources) {
    /**
     * Returns the label for the given [Symbol].
     */
    fun getLabel(symbol: Symbol): String = resources.getString(symbol.nameRes)
}
