package jz

/**
 * retrofit2.Response under its shortened name.
 */
typealias r_2<T> = retrofit2.Response<T>
