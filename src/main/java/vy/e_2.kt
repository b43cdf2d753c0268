package vy

/**
 * okio.BufferedSource under its shortened name.
 */
typealias e_2 = okio.BufferedSource
