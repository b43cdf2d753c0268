package display.assets

import com.garmin.explore.assets.Symbol
import java.util.Locale

/**
 * The waypoint symbols under their names in GPX files (a waypoint's sym element): a symbol is written under its name as
 * [WaypointNames] gives it, and a name is read back whatever its case; a name that no symbol has gives null.
 */
object SymbolLookup {
    fun gpxName(symbol: Symbol): String = WaypointNames.nameFor(symbol)

    fun find(name: String): Symbol? {
        val lowerCase = name.trim().lowercase(Locale.US)
        return Symbol.values().firstOrNull { WaypointNames.nameFor(it) == lowerCase }
    }
}
