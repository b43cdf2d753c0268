package oz

/**
 * retrofit2.http.HTTP under its shortened name.
 */
typealias h_2 = retrofit2.http.HTTP
