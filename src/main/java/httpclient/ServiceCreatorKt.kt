package httpclient

import hy.t_2

/**
 * Delegates to getImageMap, passing the base URL as a string.
 */
inline fun <reified T : Any> ServiceFactory<T>.createService(baseUrl: t_2): T =
  getImageMap(baseUrl.toString())
