package display.assets

import com.garmin.explore.assets.Symbol
import java.util.Locale

/**
 * Names of the waypoint symbols in the map annotation atlas: each symbol's name in lower case, as the atlas
 * handles of the dog symbols are written.
 */
object WaypointNames {
    fun nameFor(symbol: Symbol): String = symbol.name.lowercase(Locale.US)
}
