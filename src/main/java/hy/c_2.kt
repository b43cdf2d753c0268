package hy

/**
 * okhttp3.Cache under its shortened name.
 */
typealias c_2 = okhttp3.Cache
