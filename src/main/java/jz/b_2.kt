package jz

/**
 * retrofit2.Call under its shortened name.
 */
typealias b_2<T> = retrofit2.Call<T>
