/*
 * Pairs an optional numeric value with an optional unit string.
 */
package weather.model

data class WeatherValue(val value: Double?, val unit: String?) {
    /**
     * The unit comes first, so WeatherValue(3.5, "mm") prints "mm: 3.5", and a missing member
     * prints as "null".
     */
    override fun toString(): String {
        return "$unit: $value"
    }
}
