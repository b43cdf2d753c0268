package oz

/**
 * retrofit2.http.Query under its shortened name.
 */
typealias t_2 = retrofit2.http.Query
