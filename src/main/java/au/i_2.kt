package au

/** Kotlin's UByte under its shortened name. */
typealias i_2 = UByte
