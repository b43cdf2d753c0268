package au

/** Kotlin's Unit under its shortened name. */
typealias n_2 = Unit
