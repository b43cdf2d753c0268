package com.garmin.android.gncs

/**
 * Parses a semantic version string to a version digit where major, minor and patch versions are
 * packed into one integer. A suffix after `-` (such as a pre-release label) is ignored.
 *
 * Example: `10.5.2` results in `(10 shl 16) | (5 shl 8) | 2`
 *
 * @return
 * A packed version digit, this will be `Int.MAX_VALUE` if the specified semantic version was
 * blank or `0.0.0`.
 */
internal fun fromSemanticVersion(semanticVersion: String): Int {
    // Blank and 0.0.0 map to Int.MAX_VALUE, so they compare above every real packed version.
    if (semanticVersion.isBlank() || semanticVersion == "0.0.0") return Int.MAX_VALUE
    // Trim build suffixes
    val strippedVersion = semanticVersion.substringBefore('-')
    // Every part must parse as an Int and at least three parts must exist, or this throws.
    val version = strippedVersion.split('.').map { it.toInt() }
    // For example, 10.5.2 gives 655360 + 1280 + 2 = 656642.
    return (version[1] shl 8) or (version[0] shl 16) or (version[2] shl 0)
}
