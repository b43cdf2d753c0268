package hy

/**
 * okhttp3.MediaType under its shortened name.
 */
typealias w_2 = okhttp3.MediaType
