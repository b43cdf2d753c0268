/*
 * Pairs each successful HttpClientResponse with the stored sync info, producing the same type that
 * ErrorMapper gives on failure, so success and error paths meet in one stream type.
 */
package account.service

import com.garmin.account.network.AccessTokenSyncInfoResponse
import httpclient.HttpClientResponse
import io.reactivex.functions.Function

class ResponseMapper<T, R>(val response: AccessTokenSyncInfoResponse) :
    Function<HttpClientResponse<out T>, HttpResponseWithAccessInfo<T>> {
    fun map(it: HttpClientResponse<out T>) = HttpResponseWithAccessInfo(
            response,
            it
    )

    override fun apply(it: HttpClientResponse<out T>): HttpResponseWithAccessInfo<T> = map(it)
}
