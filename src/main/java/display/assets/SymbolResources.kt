package display.assets

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Symbol
import java.util.Locale

/**
 * The resources of the waypoint symbols: each symbol has a drawable and a string named
 * "waypoint_symbol_" followed by its name in lower case. A symbol without them falls back to the
 * default symbol's.
 */
private fun resourceName(symbol: Symbol) = "waypoint_symbol_" + symbol.name.lowercase(Locale.US)

private fun lookUp(type: Class<*>, symbol: Symbol): Int {
    fun field(s: Symbol) = try {
        type.getField(resourceName(s)).getInt(null)
    } catch (e: ReflectiveOperationException) {
        0
    }
    return field(symbol).takeIf { it != 0 } ?: field(Symbol.getDefault())
}

/** Looked up once per symbol, not on each list bind. */
private val icons by lazy { Symbol.values().associateWith { lookUp(R.drawable::class.java, it) } }
private val names by lazy { Symbol.values().associateWith { lookUp(R.string::class.java, it) } }

/** The symbol's icon. */
@get:DrawableRes
val Symbol.iconRes: Int
    get() = icons.getValue(this)

/** The symbol's name, as shown to the user. */
@get:StringRes
val Symbol.nameRes: Int
    get() = names.getValue(this)

/** The symbol lookups above for callers that hand the symbol in; [rawValue] is the stored code. */
object SymbolHelper {
    @JvmStatic
    fun rawValue(symbol: Symbol): Int = SymbolCodes.code(symbol)

    @JvmStatic
    @DrawableRes
    fun iconRes(symbol: Symbol): Int = symbol.iconRes
}
