package geo3

/**
 * Exposes the current bearing, null while none is known.
 */
interface BearingProvider {
    val bearing: Bearing?
}
