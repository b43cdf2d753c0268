/*
 * Converts MapConnectionType values to fixed source name strings and tests strings against those
 * names, ignoring case. findSourceName rewrites a string into the casing stored in sourceNames,
 * and each isX helper compares a nullable string with one name.
 */
package app.map

/**
 * Lookup list for findSourceName only; HYBRID_CDOQQ is absent, so "hybrid_cdoqq" is returned
 * unchanged rather than uppercased.
 */
private val sourceNames = arrayOf(
    "BASE", "TP", "OSM", "DAE", "PUB", "QUAD",
    "HERE", "GIHT", "NAV", "HEMA", "CDOQQ", "NOAAOS", "NOAAG", "NOAAC",
    "NOAAH", "NOAAHI" ,"NOAAHD",
)

/**
 * The when has no else branch, so a new MapConnectionType case will not compile until it is given
 * a name here.
 */
fun MapConnectionType.sourceName(): String {
    return when (this) {
        MapConnectionType.Base -> "BASE"
        MapConnectionType.Raster -> "TP"
        MapConnectionType.Overlay -> "OSM"
        MapConnectionType.Label -> "DAE"
        MapConnectionType.Hidden -> "PUB"
        MapConnectionType.Route -> "HERE"
        MapConnectionType.Terrain -> "GIHT"
        MapConnectionType.Traffic -> "NAV"
        MapConnectionType.Tile -> "HEMA"
        MapConnectionType.Vector -> "QUAD"
        MapConnectionType.Photo -> "NOAAOS"
        MapConnectionType.Satellite -> "NOAAG"
        MapConnectionType.Aerial -> "NOAAC"
        MapConnectionType.Contour -> "NOAAH"
        is MapConnectionType.ColorAerialImagery -> if (hybrid) "HYBRID_CDOQQ" else "CDOQQ"
        MapConnectionType.Marker -> "NOAAHD"
        MapConnectionType.Wind -> "NOAAHI"
        is MapConnectionType.Unknown -> rawDecoration
    }
}

/**
 * Returns the known source name matching this string ignoring case, or this string itself.
 */
fun String.findSourceName(): String = sourceNames.find { this.equals(it, true) } ?: this

/**
 * A null receiver gives false, since the compared name is never null; "Base" and "BASE" both give
 * true.
 */
fun String?.isBase(): Boolean = this.equals("BASE", true)

fun String?.isTp(): Boolean = this.equals("TP", true)

fun String?.isOsm(): Boolean = this.equals("OSM", true)

fun String?.isDae(): Boolean = this.equals("DAE", true)

fun String?.isPub(): Boolean = this.equals("PUB", true)

fun String?.isQuad(): Boolean = this.equals("QUAD", true)

fun String?.isHere(): Boolean = this.equals("HERE", true)

fun String?.isGiht(): Boolean = this.equals("GIHT", true)

fun String?.isNav(): Boolean = this.equals("NAV", true)

fun String?.isHema(): Boolean = this.equals("HEMA", true)
fun String?.isCdoqq(): Boolean = this.equals("CDOQQ", true)
/**
 * Matches only the hybrid name that sourceName returns for ColorAerialImagery; isCdoqq rejects it.
 */
fun String?.isHybridCdoqq(): Boolean = this.equals("HYBRID_CDOQQ", true)

fun String?.isNoaaos(): Boolean = this.equals("NOAAOS", true)
fun String?.isNoaag(): Boolean = this.equals("NOAAG", true)

fun String?.isNoaac(): Boolean = this.equals("NOAAC", true)

fun String?.isNoaah(): Boolean = this.equals("NOAAH", true)

fun String?.isNoaahd(): Boolean =  this.equals("NOAAHD", true)

fun String?.isNoaahi(): Boolean =  this.equals("NOAAHI", true)
