/*
 * A Moshi-mapped manifest of a preloaded map package whose JSON keys differ from the property
 * names: PackageId maps to packageId, MapType to type, and each file's Guid maps to remoteId.
 */
package map.lordevia

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreloadedMapPackageManifest(
    @Json(name = "Name") val name: String,
    @Json(name = "Files") val files: List<Item>,
    @Json(name = "Version") val version: Int,
    @Json(name = "PackageId") val packageId: String,
    @Json(name = "MapType") val type: String
) {
    @JsonClass(generateAdapter = true)
    data class Item(
        @Json(name = "Name") val name: String,
        @Json(name = "Guid") val remoteId: String,
        @Json(name = "MD5Hash") val md5: String
    )
}
