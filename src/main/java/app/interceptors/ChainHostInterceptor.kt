package app.interceptors

import hy.b0_2
import hy.u_2
import okhttp3.Interceptor

/**
 * An interceptor that hands requests whose host contains one of the matched names to
 * [handleRestricted]. All other requests proceed unchanged.
 */
abstract class ChainHostInterceptor : u_2 {

    abstract fun handleRestricted(chain: Interceptor.Chain): b0_2

    override fun a(chain: u_2.a_2): b0_2 {
        val url = chain.d().url.host
        // Plain substring test, so any string that contains either name anywhere matches,
        // including longer names.
        return if (url.contains("examplecorp") || url.contains("exco.example")) {
            handleRestricted(chain)
        } else {
            chain.a(chain.d())
        }
    }
}
