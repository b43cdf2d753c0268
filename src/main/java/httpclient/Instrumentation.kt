/*
 * Holds the event listener factory and interceptor sets that every OkHttpClientFactory client
 * receives.
 */
package httpclient

import okhttp3.Interceptor

interface Instrumentation {
  val cache: okhttp3.EventListener.Factory?
  val applicationInterceptors: Set<Interceptor>
  val networkInterceptors: Set<Interceptor>
}
