package httpclient

import hy.q_2
import hy.u_2

/**
 * Defaults to no event listener and no interceptors of either kind.
 */
class HttpClientConfig : Instrumentation {
    override var cache: q_2.c_2? = null
    override val applicationInterceptors: Set<u_2> = setOf()
    override val networkInterceptors: Set<u_2> = setOf()
}
