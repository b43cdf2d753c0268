package qs

/** The duration type of package measure, under the package its callers import. */
typealias Duration = measure.Duration
