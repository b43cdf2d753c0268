/*
 * Holds optional counts for access points and favorites, each of which may be null.
 */
package app.inreach.model

data class Limits(
    val maxAccessPoints: Int?,
    val maxFavorites: Int?,
)
