/*
 * Returns the service only when the base URL string matches exactly, so "a/" and "a" differ.
 */
package httpclient

class ServiceEntry<T>(val baseUrl: String, val service: T) {

  fun findService(baseUrl: String): T? {
    if (baseUrl == this.baseUrl) {
      return service
    }
    return null
  }
}
