package pointdetails

import androidx.annotation.DrawableRes
import com.garmin.explore.assets.Symbol
import display.assets.SymbolHelper

/**
 * The icon of the symbol stored under [rawName] (its name, in any case); the default symbol's icon when no
 * symbol has that name.
 */
@DrawableRes
fun symbolIconRes(rawName: String?): Int =
    SymbolHelper.iconRes(Symbol.values().firstOrNull { it.name.equals(rawName, ignoreCase = true) } ?: Symbol.getDefault())
