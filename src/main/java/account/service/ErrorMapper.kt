package account.service

import com.garmin.account.network.AccessTokenSyncInfoResponse
import ys.n_2

/**
 * Turns any failure into a result with sync info and no response.
 */
class ErrorMapper<T, R>(val response: AccessTokenSyncInfoResponse) : n_2<Throwable, HttpResponseWithAccessInfo<T>> {
    fun map(it: Throwable) = HttpResponseWithAccessInfo<T>(response)

    override fun apply(it: Throwable): HttpResponseWithAccessInfo<T> = map(it)
}
