package oz

/**
 * retrofit2.http.DELETE under its shortened name.
 */
typealias b_2 = retrofit2.http.DELETE
