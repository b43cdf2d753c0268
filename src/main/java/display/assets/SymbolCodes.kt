package display.assets

import com.garmin.explore.assets.Symbol

/**
 * The raw symbol codes that waypoints store: a symbol's code is its position in [Symbol]'s
 * declaration order, so [symbols] looked up by a code gives the symbol back.
 */
object SymbolCodes {
    @JvmStatic
    fun symbols(): List<Symbol> = Symbol.values().asList()

    @JvmStatic
    fun code(symbol: Symbol): Int = symbol.ordinal

    @JvmStatic
    fun toCode(symbol: Symbol): Int = code(symbol)

    @JvmStatic
    fun getCode(symbol: Symbol): Int = code(symbol)

    @JvmStatic
    fun codeOf(symbol: Symbol): Int = code(symbol)
}
