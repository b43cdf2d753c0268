package tu

/**
 * kotlin.ranges.IntRange under its shortened name.
 */
typealias f_2 = IntRange
