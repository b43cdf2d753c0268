package geo3

/** An angle in radians. */
typealias Radians = Double
