package angle

/** The angle type of package measure, under the package its callers import. */
typealias Angle = measure.Angle
