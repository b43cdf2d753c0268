package units

/** The speed type, under the name its callers use. */
typealias DoubleMath = MetersPerSecond
