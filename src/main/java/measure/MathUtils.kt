package measure

/** The duration type, under the name that its callers import. */
typealias MathUtils = Duration
