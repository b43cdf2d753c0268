/*
 * Builds three OkHttp clients from shared settings. The millisecond and long-timeout clients carry
 * the OS cache, the two header interceptors and the delegate interceptor, in that order, so any
 * later interceptor sees those headers. The default client gets only the instrumentation
 * interceptors and the event listener factory. Every client takes its interceptor sets from the
 * same Instrumentation.
 */
package httpclient

import java.util.concurrent.TimeUnit
import okhttp3.Protocol

class OkHttpClientFactory(
  private val osDelegate: OsDelegate,
  private val instrumentation: Instrumentation,
  private val config: TimeoutConfig,
  private val userAgent: String,
  private val shortUserAgent: String
) {
  /**
   * Reads osDelegate.cache on each access; passing null to the builder leaves the client without
   * an HTTP cache.
   */
  val cache: okhttp3.Cache?
    get() = osDelegate.cache

  /**
   * config.timeoutMs bounds each phase and the whole call; for example, 5000 gives each one five
   * seconds.
   */
  fun createMillisClient(): okhttp3.OkHttpClient = okhttp3.OkHttpClient.Builder()
    .connectTimeout(config.timeoutMs, TimeUnit.MILLISECONDS)
    .readTimeout(config.timeoutMs, TimeUnit.MILLISECONDS)
    .writeTimeout(config.timeoutMs, TimeUnit.MILLISECONDS)
    .callTimeout(config.timeoutMs, TimeUnit.MILLISECONDS)
    .cache(cache)
    .addNetworkInterceptor(languageHeader)
    .addNetworkInterceptor(userAgentHeader)
    .apply { osDelegate.interceptor?.let(this::addNetworkInterceptor) }
    .apply {
      instrumentation.networkInterceptors.forEach { addNetworkInterceptor(it) }
      instrumentation.applicationInterceptors.forEach { addInterceptor(it) }
      instrumentation.cache?.let(this::eventListenerFactory)
    }
    .build()

  /**
   * There is no call timeout, cache or header interceptor here, so a call is limited only by its
   * per-phase timeouts.
   */
  fun createDefaultClient(): okhttp3.OkHttpClient = okhttp3.OkHttpClient.Builder()
    .connectTimeout(10, TimeUnit.SECONDS)
    .readTimeout(60, TimeUnit.SECONDS)
    .writeTimeout(60, TimeUnit.SECONDS)
    .followRedirects(true)
    .followSslRedirects(true)
    .apply {
      instrumentation.networkInterceptors.forEach { addNetworkInterceptor(it) }
      instrumentation.applicationInterceptors.forEach { addInterceptor(it) }
      instrumentation.cache?.let(this::eventListenerFactory)
    }
    .build()

  /**
   * Each phase and the whole call are limited to 100 seconds, only HTTP/1.1 and HTTP/2 are
   * allowed, and the interceptors are the same as in createMillisClient.
   */
  fun createLongTimeoutClient(): okhttp3.OkHttpClient = okhttp3.OkHttpClient.Builder()
    .connectTimeout(100, TimeUnit.SECONDS)
    .readTimeout(100, TimeUnit.SECONDS)
    .writeTimeout(100, TimeUnit.SECONDS)
    .callTimeout(100, TimeUnit.SECONDS)
    .followRedirects(true)
    .followSslRedirects(true)
    .protocols(listOf(Protocol.HTTP_1_1, Protocol.HTTP_2))
    .retryOnConnectionFailure(true)
    .cache(cache)
    .addNetworkInterceptor(languageHeader)
    .addNetworkInterceptor(userAgentHeader)
    .apply {
      osDelegate.interceptor?.let(this::addNetworkInterceptor)
      instrumentation.networkInterceptors.forEach(this::addNetworkInterceptor)
      instrumentation.applicationInterceptors.forEach(this::addInterceptor)
      instrumentation.cache?.let(this::eventListenerFactory)
    }
    .build()

  /**
   * Initialized during construction, so it is ready before any create call. It replaces
   * Accept-Language with osDelegate.userAgent, which is read again on every request.
   */
  private val languageHeader: okhttp3.Interceptor = okhttp3.Interceptor { chain ->
    chain.proceed(chain.request().newBuilder().header("Accept-Language", osDelegate.userAgent).build())
  }

  /**
   * Replaces any earlier values with the short form in User-Agent and the full userAgent in the
   * second header.
   */
  private val userAgentHeader: okhttp3.Interceptor = okhttp3.Interceptor { chain ->
    chain.proceed(
      chain.request().newBuilder()
        .header("User-Agent", shortUserAgent)
        .header("X-Garmin-User-Agent", userAgent)
        .build()
    )
  }

  companion object

  interface OsDelegate {
    val cache: okhttp3.Cache?
    val userAgent: String
    val interceptor: okhttp3.Interceptor?
  }
}
