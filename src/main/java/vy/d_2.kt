package vy

/**
 * okio.BufferedSink under its shortened name.
 */
typealias d_2 = okio.BufferedSink
