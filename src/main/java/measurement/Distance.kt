package measurement

/** The distance type of package measure, under the package its callers import. */
typealias Distance = measure.Distance
