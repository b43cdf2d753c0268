/*
 * Maps each query parameter name in a URI string to its first value, or returns an empty map if
 * parsing throws.
 */
package app.dortezo

import android.net.Uri

fun parseQueryParameters(query: String): Map<String, String?> {
    return try {
        val uri = Uri.parse(query)
        uri.queryParameterNames.associateWith { uri.getQueryParameter(it) }
    } catch (e: Exception) {
        emptyMap()
    }
}
