package httpclient

class KeyedServiceEntry<K, T>(val baseUrl: String, val key: K, val service: T) {

  // Returns the service only when both the base URL and the key match.
  fun findService(baseUrl: String, key: K): T? {
    // The key is compared with equals, so K needs value equality for cache hits.
    if (Pair(baseUrl, key) == Pair(this.baseUrl, this.key)) {
      return service
    }
    return null
  }
}
