/*
 * Unwraps an ApiResult: the Success message, or null for any other outcome.
 */
package app.explore.di

import app.inreach.model.ApiResult
import app.inreach.model.DeviceResponse

fun <T: DeviceResponse> ApiResult<T>.getSuccessValue(): T? =
    when (this) {
        is ApiResult.Success -> message
        else -> null
    }
