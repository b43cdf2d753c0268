package com.garmin.explore.mapdownload.network

import zq.b_2
import zq.c_2

/**
 * Every field of the models below is nullable unless it is required by one of the adapters that
 * follow.
 */
object MapDownloadApiModel {

    @c_2(generateAdapter = true)
    data class MapPackageUniqueIdWithVersion(
        val type: String,
        val package_id: String,
        val version: Int?
    )

    @c_2(generateAdapter = true)
    data class MapTypeNameModel(
        val type: String?,
        val name: String?
    )

    @c_2(generateAdapter = true)
    data class Package(
        val type: String?,
        val package_id: String?,
        val name: String?,
        val version: Int?,
        val files: List<File>?
    ) {
        @c_2(generateAdapter = true)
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
         * Polygon, Contour and Vertex are plain classes, so they compare by reference. Two parsed
         * Files with the same outline are therefore never equal.
         */
        @c_2(generateAdapter = true)
        class Polygon(
            val contours: List<Contour>?
        )

        @c_2(generateAdapter = true)
        class Contour(
            val hole: Boolean?,
            val vertices: List<Vertex>?
        )

        @c_2(generateAdapter = true)
        class Vertex(
            val x: Double?,
            val y: Double?
        )
    }

    /**
     * Both lists must be present and non-null. Empty lists are accepted.
     */
    @c_2(generateAdapter = true)
    data class LimitedMapFilesResponse(
        val packages: List<Package>,
        val excludedTypes: List<String>
    )

    @c_2(generateAdapter = true)
    data class UpdatesRequestModel(
        val packagesToCheck: List<MapPackageUniqueIdWithVersion>,
        val filter: List<PackageTypeWithRevision>
    )

    @c_2(generateAdapter = true)
    data class PackageTypeWithRevision(
        @b_2(name = "Type") val packageType: String,
        @b_2(name = "DataRevision") val dataRevision: Int,
        @b_2(name = "Features") val features: List<Int>
    ) {
        /**
         * An empty companion lets extensions be called as PackageTypeWithRevision.name().
         */
        companion object
    }
}
