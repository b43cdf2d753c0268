package hy

/**
 * okhttp3.Headers under its shortened name.
 */
typealias s_2 = okhttp3.Headers
