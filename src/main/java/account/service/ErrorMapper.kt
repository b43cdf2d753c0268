/*
 * Maps any error in an RxJava stream to a result holding only the stored sync info, so the
 * response is null.
 */
package account.service

import com.garmin.account.network.AccessTokenSyncInfoResponse
import io.reactivex.functions.Function

class ErrorMapper<T, R>(val response: AccessTokenSyncInfoResponse) : Function<Throwable, HttpResponseWithAccessInfo<T>> {
    fun map(it: Throwable) = HttpResponseWithAccessInfo<T>(response)

    override fun apply(it: Throwable): HttpResponseWithAccessInfo<T> = map(it)
}
