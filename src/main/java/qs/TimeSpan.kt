package qs

/** The duration type of package measure, under the name its callers import. */
typealias TimeSpan = measure.Duration
