package q0

/**
 * okhttp3.Request under its shortened name.
 */
typealias x_2 = okhttp3.Request
