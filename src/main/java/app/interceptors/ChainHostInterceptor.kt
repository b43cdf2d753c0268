package app.interceptors

import okhttp3.Response
import okhttp3.Interceptor

/**
 * An interceptor that hands requests whose host contains one of the matched names to
 * [handleRestricted]. All other requests proceed unchanged.
 */
abstract class ChainHostInterceptor : Interceptor {

    abstract fun handleRestricted(chain: Interceptor.Chain): Response

    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url.host
        // Plain substring test, so any string that contains either name anywhere matches,
        // including longer names.
        return if (url.contains("examplecorp") || url.contains("exco.example")) {
            handleRestricted(chain)
        } else {
            chain.proceed(chain.request())
        }
    }
}
