package hy

/**
 * okhttp3.Request under its shortened name.
 */
typealias z_2 = okhttp3.Request
