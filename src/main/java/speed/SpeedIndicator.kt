package speed

/**
 * The speed indicator's thresholds that the line display settings offer, in miles per hour; -1 turns the indicator
 * off.
 */
object SpeedIndicator {
    val thresholds: List<Int> = listOf(-1, 1, 2, 3, 5, 10, 15, 20, 25, 30)
}
