package hy

/**
 * okhttp3.ResponseBody under its shortened name.
 */
typealias c0_2 = okhttp3.ResponseBody
