/*
 * A display pair of a formatted value and its unit text.
 */
package app.ui

data class InfoField(
    val value: String,
    val unit: String,
)
