package hy

/**
 * okhttp3.RequestBody under its shortened name.
 */
typealias a0_2 = okhttp3.RequestBody
