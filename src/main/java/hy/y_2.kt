package hy

/**
 * okhttp3.OkHttpClient under its shortened name.
 */
typealias y_2 = okhttp3.OkHttpClient
