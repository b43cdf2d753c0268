/*
 * Creates a service for an HttpUrl by passing its string form to getImageMap.
 */
package httpclient

import okhttp3.HttpUrl

inline fun <reified T : Any> ServiceFactory<T>.createService(baseUrl: HttpUrl): T =
  getImageMap(baseUrl.toString())
