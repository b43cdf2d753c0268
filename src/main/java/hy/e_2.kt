package hy

/**
 * okhttp3.Call under its shortened name.
 */
typealias e_2 = okhttp3.Call
