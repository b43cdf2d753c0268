/*
 * Holds a map package's id, version, name, type and last checked version.
 */
package app.maps.db

data class MapPackageEntity(
    val packageId: String,

    val version: Int,

    val name: String,

    val type: String,

    val lastCheckedVersion: Int?,
)
