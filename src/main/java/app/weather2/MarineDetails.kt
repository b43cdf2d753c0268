/*
 * Marine row text fields, with the wind icon's drawable resource defaulting to 0.
 */
package app.weather2

import androidx.annotation.DrawableRes

data class MarineDetails(
    val time: String? = null,
    val windSpeed: String? = null,
    val windDirection: String? = null,
    @DrawableRes val windIcon: Int = 0,
)
