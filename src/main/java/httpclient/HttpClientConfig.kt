/*
 * Default Instrumentation with no event listener factory and empty interceptor sets; only the
 * listener factory can be reassigned.
 */
package httpclient

import okhttp3.EventListener
import okhttp3.Interceptor

class HttpClientConfig : Instrumentation {
    override var cache: EventListener.Factory? = null
    override val applicationInterceptors: Set<Interceptor> = setOf()
    override val networkInterceptors: Set<Interceptor> = setOf()
}
