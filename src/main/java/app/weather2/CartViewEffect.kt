/*
 * Sealed set of one-off view effects: do nothing, open a forecast request option, or report a
 * failed request.
 */
package app.weather2

import devices.weather.ForecastRequestOption
import devices.weather.ForecastRequestResponseStatus
import java.util.UUID

sealed class CartViewEffect {
    object NoopEffect : CartViewEffect()

    data class OpenOptionViewEffect(val option: ForecastRequestOption) : CartViewEffect()

    /**
     * Carries the failure status and request start time; locationUuid may be null when no location
     * applies.
     */
    data class ErrorViewEffect(
        val errorStatus: ForecastRequestResponseStatus,
        val requestStartTime: Long,
        val locationUuid: UUID?
    ) : CartViewEffect()

}
