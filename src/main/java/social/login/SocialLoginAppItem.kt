/*
 * Pairs a social login app's id with an integer icon reference.
 */
package social.login

data class SocialLoginAppItem(val appId: String, val icon: Int)
