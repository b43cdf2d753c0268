package tu

/**
 * kotlin.ranges.LongRange under its shortened name.
 */
typealias i_2 = LongRange
