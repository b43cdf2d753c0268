/*
 * Turns a LineColor into a colour Int for ordinary lines or for dog tracks, and into the name of
 * its dog atlas entry. The two colour lookups read arrays by the colour's rawIndex, while the
 * atlas names come from an exhaustive when.
 */
package display.assets

import com.garmin.explore.assets.LineColor

@JvmField
val colors = intArrayOf(
    -0x1000000,
    -0x800000,
    -0xff8000,
    -0x7f8000,
    -0xffff80,
    -0x7fff80,
    -0xff7f80,
    -0x3f3f40,
    -0x7f7f80,
    -0x10000,
    -0xfe1afc,
    -0x1500,
    -0xffff01,
    -0xff01,
    -0xfe1516,
    -0x1,
    -0xc66a2b
)

/**
 * Holds the same 17 entries as colors except at index 11, so dog tracks differ from ordinary lines
 * only in that one colour.
 */
@JvmField
val dogColors = intArrayOf(
    -0x1000000,
    -0x800000,
    -0xff8000,
    -0x7f8000,
    -0xffff80,
    -0x7fff80,
    -0xff7f80,
    -0x3f3f40,
    -0x7f7f80,
    -0x10000,
    -0xfe1afc,
    -0x9e00,
    -0xffff01,
    -0xff01,
    -0xfe1516,
    -0x1,
    -0xc66a2b
)

fun LineColor.colorValue(): Int {
    // A rawIndex outside 0..16 throws ArrayIndexOutOfBoundsException.
    return colors[rawIndex]
}

fun LineColor.dogColorValue(): Int {
    return dogColors[rawIndex]
}

fun LineColor.dogAtlasName(): String {
    return when (this) {
        LineColor.BLACK -> "black"
        LineColor.DARK_RED -> "dk_red"
        LineColor.DARK_GREEN -> "dk_green"
        LineColor.DARK_YELLOW -> "dk_yellow"
        LineColor.DARK_BLUE -> "dk_blue"
        LineColor.DARK_MAGENTA -> "dk_magenta"
        LineColor.DARK_CYAN -> "dk_cyan"
        LineColor.LIGHT_GRAY -> "lt_grey"
        LineColor.DARK_GRAY -> "dk_grey"
        LineColor.RED -> "red"
        LineColor.GREEN -> "green"
        // YELLOW uses the "orange" entry. These strings are lookup keys, so each must match the
        // atlas exactly as spelled.
        LineColor.YELLOW -> "orange"
        LineColor.BLUE -> "blue"
        LineColor.MAGENTA -> "magenta"
        LineColor.CYAN -> "cyan"
        LineColor.WHITE -> "white"
        LineColor.LIGHT_BLUE -> "lt_blue"

    }
}

/** The colour lookups above under the name LineColorResources, for callers that pass the colour in. */
object LineColorResources {
    fun colorValue(color: LineColor): Int = color.colorValue()

    fun dogColorValue(color: LineColor): Int = color.dogColorValue()

    fun dogAtlasName(color: LineColor): String = color.dogAtlasName()
}
