package geo3

/**
 * Exposes the current bearing as a non-null value.
 */
interface BearingProvider {
    val bearing: Bearing
}
