package httpclient

import okhttp3.Interceptor
import hy.q_2

/**
 * Defaults to no event listener and no interceptors of either kind.
 */
class HttpClientConfig : Instrumentation {
    override var eventListenerFactory: q_2.c_2? = null
    override val applicationInterceptors: Set<Interceptor> = setOf()
    override val networkInterceptors: Set<Interceptor> = setOf()
}
