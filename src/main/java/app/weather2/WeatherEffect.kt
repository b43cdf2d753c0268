/*
 * Sealed set of one-off actions for the weather screen to carry out: do nothing, refresh a
 * forecast for a type, marine flag and location, scroll one of three lists to an index, or dismiss
 * a notification.
 */
package app.weather2

import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption

sealed class WeatherEffect {
  internal object IdleEffect : WeatherEffect()

  internal data class RefreshEffect(
    val type: LandForecastType,
    val marineEnabled: Boolean,
    val location: WeatherLocationOption,
  ) : WeatherEffect()

  internal data class ScrollToLandForecastPositionEffect(
    val index: Int,
    val snapToStart: Boolean,
  ) : WeatherEffect()

  internal data class ScrollToDaySummaryPositionEffect(val index: Int) : WeatherEffect()

  internal data class ScrollToMarineForecastPositionEffect(val index: Int) : WeatherEffect()

  /**
   * Holds a single id together with a list of tags, so one effect names every tag to dismiss under
   * that id.
   */
  internal data class DismissNotificationEffect(
    val notificationId: Int,
    val notificationTags: List<String>,
  ) : WeatherEffect()
}
