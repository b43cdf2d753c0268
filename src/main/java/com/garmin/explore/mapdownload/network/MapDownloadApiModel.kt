/*
 * Declares the JSON shapes used for map downloads: package identifiers with versions, update
 * requests, package listings with their files and coverage polygons, and a response that separates
 * packages from excluded types. Each class is marked for Moshi adapter lookup. Property names are
 * snake_case and match the JSON keys directly, except in PackageTypeWithRevision, which maps
 * capitalized keys through @Json.
 */
package com.garmin.explore.mapdownload.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

object MapDownloadApiModel {

    @JsonClass(generateAdapter = true)
    data class MapPackageUniqueIdWithVersion(
        val type: String,
        val package_id: String,
        val version: Int?
    )

    @JsonClass(generateAdapter = true)
    data class MapTypeNameModel(
        val type: String?,
        val name: String?
    )

    /**
     * Every field is nullable, so a key that is absent from the JSON decodes to null rather than
     * failing the parse.
     */
    @JsonClass(generateAdapter = true)
    data class Package(
        val type: String?,
        val package_id: String?,
        val name: String?,
        val version: Int?,
        val files: List<File>?
    ) {
        @JsonClass(generateAdapter = true)
        data class File(
            val type: String?,
            val name: String?,
            val url: String?,
            val file_id: String?,
            val md5_hash: String?,
            val size: Long?,
            val polygon: Polygon?
        )

        /**
         * Polygon, Contour and Vertex are plain classes, so the data-class equality of File
         * compares its polygon by reference, not by content.
         */
        @JsonClass(generateAdapter = true)
        class Polygon(
            val contours: List<Contour>?
        )

        @JsonClass(generateAdapter = true)
        class Contour(
            val hole: Boolean?,
            val vertices: List<Vertex>?
        )

        @JsonClass(generateAdapter = true)
        class Vertex(
            val x: Double?,
            val y: Double?
        )
    }

    @JsonClass(generateAdapter = true)
    data class LimitedMapFilesResponse(
        val packages: List<Package>,
        val excludedTypes: List<String>
    )

    @JsonClass(generateAdapter = true)
    data class UpdatesRequestModel(
        val packagesToCheck: List<MapPackageUniqueIdWithVersion>,
        val filter: List<PackageTypeWithRevision>
    )

    @JsonClass(generateAdapter = true)
    data class PackageTypeWithRevision(
        @Json(name = "Type") val packageType: String,
        @Json(name = "DataRevision") val dataRevision: Int,
        @Json(name = "Features") val features: List<Int>
    ) {
        companion object
    }
}
