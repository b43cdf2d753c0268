/*
 * Exposes a consumer key and secret as read-only strings.
 */
package auth.consumer

interface ConsumerCredentials {
  val consumerKey: String
  val consumerSecret: String
}
