/*
 * Holds a URL and a raw JSON string, left unparsed.
 */
package auth2

import java.net.URL

data class GCUserProfileResponse (
    val url: URL,
    val jsonStr: String
) {
    override fun toString(): String {
        return "GCUserProfileRetrieverResponse(url=$url, jsonStr=$jsonStr)"
    }
}
