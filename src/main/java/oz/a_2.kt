package oz

/**
 * retrofit2.http.Body under its shortened name.
 */
typealias a_2 = retrofit2.http.Body
