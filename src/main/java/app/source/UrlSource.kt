/*
 * Describes an item by a nullable id and a nullable URL.
 */
package app.source

interface UrlSource {
    val id: Int?
    val url: String?
}
