package oz

/**
 * retrofit2.http.Path under its shortened name.
 */
typealias s_2 = retrofit2.http.Path
