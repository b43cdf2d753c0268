package account.service

import com.garmin.account.network.AccessTokenSyncInfoResponse
import httpclient.HttpClientResponse
import ys.n_2

/**
 * Pairs each call response with the sync info fixed when the mapper was built.
 */
class ResponseMapper<T, R>(val response: AccessTokenSyncInfoResponse) :
    n_2<HttpClientResponse<out T>, HttpResponseWithAccessInfo<T>> {
    fun map(it: HttpClientResponse<out T>) = HttpResponseWithAccessInfo(
            response,
            it
    )

    override fun apply(it: HttpClientResponse<out T>): HttpResponseWithAccessInfo<T> = map(it)
}
