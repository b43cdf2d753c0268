package hy

/**
 * okhttp3.Response under its shortened name.
 */
typealias b0_2 = okhttp3.Response
