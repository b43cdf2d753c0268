package oz

/**
 * retrofit2.http.PUT under its shortened name.
 */
typealias p_2 = retrofit2.http.PUT
