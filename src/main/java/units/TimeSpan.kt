package units

/** The time span type, under the name its callers use. */
typealias TimeSpan = Duration
