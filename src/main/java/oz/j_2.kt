package oz

/**
 * retrofit2.http.HeaderMap under its shortened name.
 */
typealias j_2 = retrofit2.http.HeaderMap
