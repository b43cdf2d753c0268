package discovery3

fun FilterRule.hasElapsed(secondsElapsed: Long): Boolean {
    // True once elapsed reaches the minimum, inclusive: a minimum of 5 with 5 elapsed gives true.
    return minSecondsElapsed <= secondsElapsed
}
