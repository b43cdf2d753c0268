package oz

/**
 * retrofit2.http.Url under its shortened name.
 */
typealias y_2 = retrofit2.http.Url
