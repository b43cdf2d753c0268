package hy

/**
 * okhttp3.Route under its shortened name.
 */
typealias d0_2 = okhttp3.Route
