package au

/** Kotlin's UInt under its shortened name. */
typealias k_2 = UInt
