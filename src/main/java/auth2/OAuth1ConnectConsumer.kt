/*
 * Holds one consumer key and secret, read through two getters.
 */
package auth2

data class OAuth1ConnectConsumer(private val key: String, private val secret: String) {
  fun getKey(): String = key
  fun getSecret(): String = secret
}
