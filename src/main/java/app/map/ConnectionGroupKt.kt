/*
 * True for Overlay, for ColorAerialImagery only when hybrid, false otherwise.
 */
package app.map

fun MapConnectionType.isAlwaysOnOrEnabled(): Boolean =
        when (this) {
            MapConnectionType.Overlay -> true
            is MapConnectionType.ColorAerialImagery -> this.hybrid
            else -> false

        }
