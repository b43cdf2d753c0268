package oz

/**
 * retrofit2.http.POST under its shortened name.
 */
typealias o_2 = retrofit2.http.POST
