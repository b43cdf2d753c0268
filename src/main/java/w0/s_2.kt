package w0

/**
 * retrofit2.Retrofit under its shortened name.
 */
typealias s_2 = retrofit2.Retrofit
