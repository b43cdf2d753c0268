package q0

/**
 * okhttp3.HttpUrl under its shortened name.
 */
typealias r_2 = okhttp3.HttpUrl
