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
   * Read from the delegate on each access, not captured at construction.
   */
  val cache: hy.c_2?
    get() = osDelegate.cache

  /**
   * The single configured timeoutMs goes to all four timeout builder calls.
   */
  fun createMillisClient(): hy.y_2 = okhttp3.OkHttpClient.Builder()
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
   * Unlike the other two clients, this one gets no cache, no header interceptors and no delegate
   * interceptor.
   */
  fun createDefaultClient(): hy.y_2 = okhttp3.OkHttpClient.Builder()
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

  fun createLongTimeoutClient(): hy.y_2 = okhttp3.OkHttpClient.Builder()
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
      // Added only when the delegate supplies one.
      osDelegate.interceptor?.let(this::addNetworkInterceptor)
      instrumentation.networkInterceptors.forEach(this::addNetworkInterceptor)
      instrumentation.applicationInterceptors.forEach(this::addInterceptor)
      instrumentation.cache?.let(this::eventListenerFactory)
    }
    .build()

  private val languageHeader: hy.u_2 = hy.u_2 { chain ->
    chain.a(chain.d().newBuilder().header("Accept-Language", osDelegate.userAgent).build())
  }

  /**
   * Every request carries two user-agent strings: the short one in the standard header and the
   * full one in a custom header.
   */
  private val userAgentHeader: hy.u_2 = hy.u_2 { chain ->
    chain.a(
      chain.d().newBuilder()
        .header("User-Agent", shortUserAgent)
        .header("X-Garmin-User-Agent", userAgent)
        .build()
    )
  }

  companion object

  /**
   * Supplied by the host: an optional cache, a user-agent string and an optional interceptor.
   */
  interface OsDelegate {
    val cache: hy.c_2?
    val userAgent: String
    val interceptor: hy.u_2?
  }
}
