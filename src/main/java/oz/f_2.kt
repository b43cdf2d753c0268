package oz

/**
 * retrofit2.http.GET under its shortened name.
 */
typealias f_2 = retrofit2.http.GET
