package geo3

/**
 * Earth radius in meters.
 */
val earthRadius: Double = 6372563.921399489
