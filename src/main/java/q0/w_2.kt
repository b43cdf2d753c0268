package q0

/**
 * okhttp3.OkHttpClient under its shortened name.
 */
typealias w_2 = okhttp3.OkHttpClient
