package measure

/** A length is a distance; the name that some callers use. */
typealias Length = Distance
