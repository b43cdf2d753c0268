package hy

/**
 * okhttp3.HttpUrl under its shortened name.
 */
typealias t_2 = okhttp3.HttpUrl
