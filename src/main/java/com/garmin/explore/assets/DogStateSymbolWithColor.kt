package com.garmin.explore.assets

import display.assets.LineColorResources
import java.util.Locale

/**
 * Dog head symbol icons come in a cross product with color:
 *   - colors, listed as [LineColor]
 *   - 5 symbols, listed as [Symbol]
 *
 * Thus, getting an exact handle for the drawable that we want, means keeping track of the static
 * color of the dog, combined with the status update state of the dog (i.e., what the [Symbol]
 * indicates to show)
 */
private typealias T = DogStateSymbolWithColor

class DogStateSymbolWithColor(val symbol: Symbol, val color: LineColor) {

    companion object{
        val prefix = "line_head"
        /**
         * Returns null when rawValue matches no Symbol, for example 5 or -1.
         */
        fun create(rawValue: Int, color: LineColor): T? {
            val symbol = Symbol.values().find { it.rawValue == rawValue } ?: return null
            return T(symbol, color)
        }
        /**
         * Unlike handle, this puts the prefix first and has no symbol part.
         */
        fun handleFor(color: LineColor): String = "${prefix}_${LineColorResources.dogAtlasName(color)}"
    }

    /**
     * Built once at construction as the atlas name, an underscore, then the symbol, for example
     * ending in "_running" for MOVING.
     */
    val handle: String = "${LineColorResources.dogAtlasName(color)}_${symbol.atlasHandle()}"

    fun Symbol.atlasHandle(): String {
        return when (this) {
            Symbol.POINTED -> "pointing"
            Symbol.TREED -> "treeing"
            Symbol.MOVING -> "running"
            else -> {
                // SITTING and BARKING use their lowercased names. Locale.US keeps the result the
                // same under any device locale.
                name.lowercase(Locale.US)
            }
        }
    }

    enum class Symbol(val rawValue: Int) {
        SITTING(0),
        MOVING(1),
        POINTED(2),
        TREED(3),
        BARKING(4),
        ;
    }
}
