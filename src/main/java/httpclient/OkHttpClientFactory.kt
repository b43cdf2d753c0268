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
  fun createMillisClient(): hy.y_2 = hy.y_2.a_2()
    .f(config.timeoutMs, TimeUnit.MILLISECONDS)
    .T(config.timeoutMs, TimeUnit.MILLISECONDS)
    .Q(config.timeoutMs, TimeUnit.MILLISECONDS)
    .O(config.timeoutMs, TimeUnit.MILLISECONDS)
    .e(cache)
    .a(languageHeader)
    .a(userAgentHeader)
    .a(osDelegate.interceptor)
    .apply {
      instrumentation.networkInterceptors.forEach { a(it) }
      instrumentation.applicationInterceptors.forEach { b(it) }
      instrumentation.cache?.let(this::h)
    }
    .d()

  /**
   * Unlike the other two clients, this one gets no cache, no header interceptors and no delegate
   * interceptor.
   */
  fun createDefaultClient(): hy.y_2 = hy.y_2.a_2()
    .f(10, TimeUnit.SECONDS)
    .T(60, TimeUnit.SECONDS)
    .Q(60, TimeUnit.SECONDS)
    .i(true)
    .j(true)
    .apply {
      instrumentation.networkInterceptors.forEach { a(it) }
      instrumentation.applicationInterceptors.forEach { b(it) }
      instrumentation.cache?.let(this::h)
    }
    .d()

  fun createLongTimeoutClient(): hy.y_2 = hy.y_2.a_2()
    .f(100, TimeUnit.SECONDS)
    .T(100, TimeUnit.SECONDS)
    .Q(100, TimeUnit.SECONDS)
    .O(100, TimeUnit.SECONDS)
    .i(true)
    .j(true)
    .P(listOf(Protocol.HTTP_1_1, Protocol.HTTP_2))
    .R(true)
    .e(cache)
    .a(languageHeader)
    .a(userAgentHeader)
    .apply {
      // Added only when the delegate supplies one.
      osDelegate.interceptor?.let(this::a)
      instrumentation.networkInterceptors.forEach(this::a)
      instrumentation.applicationInterceptors.forEach(this::b)
      instrumentation.cache?.let(this::h)
    }
    .d()

  private val languageHeader: hy.u_2 = hy.u_2 { chain ->
    chain.a(chain.d().i().a("Accept-Language", osDelegate.userAgent).b())
  }

  /**
   * Every request carries two user-agent strings: the short one in the standard header and the
   * full one in a custom header.
   */
  private val userAgentHeader: hy.u_2 = hy.u_2 { chain ->
    chain.a(
      chain.d().i()
        .a("User-Agent", shortUserAgent)
        .a("X-Garmin-User-Agent", userAgent)
        .b()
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
