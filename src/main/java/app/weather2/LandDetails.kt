/*
 * Land forecast display values as optional strings, with two Int fields defaulting to 0.
 */
package app.weather2

data class LandDetails(
    val time: String? = null,
    val temperature: String? = null,
    val temperatureSecondary: String? = null,
    val condition: String? = null,
    val feelsLike: String? = null,
    val icon: Int = 0,
    val background: Int = 0,
)
