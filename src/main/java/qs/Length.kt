package qs

/** The length type of package measure, under the package its callers import. */
typealias Length = measure.Length
