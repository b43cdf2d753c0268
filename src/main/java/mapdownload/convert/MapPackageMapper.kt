/*
 * Parses raw download-API package models into download models and drops any entry that lacks a
 * required field. parsePackages calls parsePackage for each package, and parsePackage calls
 * parseFile for each file. A null at any level drops only that entry, not the whole list. Each
 * parsed package starts as NOT_INSTALLED.
 */
package mapdownload.convert

import com.garmin.explore.mapdownload.network.MapDownloadApiModel.MapTypeNameModel
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.Package
import map.MapType
import map.models.DownloadItem
import map.models.DownloadPackage
import map.models.InstalledStatus

internal class MapPackageMapper() {
    private val idPattern = Regex("^[0-9a-fA-F]{32}$")

    /**
     * A null list gives an empty list, and each type name becomes its own package.
     */
    fun parseExcludedMapTypes(excludedMapTypes: List<String>?): List<DownloadPackage> {
        return excludedMapTypes?.let { typeNames ->
            typeNames.map {
                DownloadPackage.fromRawType(it)
            }
        }.orEmpty()
    }

    fun parseFile(
        rawFile: Package.File?,
        packageId: String,
        packageVersion: Int
    ): DownloadItem? {
        // Name and url are required. A missing file_id stays null and a missing size becomes 0.
        if( rawFile == null )
            return null
        val name: String = rawFile.name ?: return null
        val url: String = rawFile.url ?: return null
        val id: String? = rawFile.file_id
        val size: Long = rawFile.size ?: 0L
        var md5: String? = rawFile.md5_hash
        // Only exactly 32 hex digits, in either case, are kept, so "abc" becomes null.
        md5 = if( md5 != null && idPattern.matches(md5) ) md5 else null

        return DownloadItem(
            name,
            url,
            packageId,
            packageVersion,
            id,
            size,
            md5 = md5
        )
    }

    fun parsePackage(rawPackage: Package?): DownloadPackage? {
        if( rawPackage == null )
            return null

        // Any missing package field returns null before the files are read.
        val packageId: String = rawPackage.package_id ?: return null
        val version: Int = rawPackage.version ?: return null
        val typeTag: String = rawPackage.type ?: return null
        val type: MapType = MapType.fromRawType(typeTag)
        val files: List<Package.File> = rawPackage.files ?: return null
        val name: String = rawPackage.name ?: return null
        val items: MutableList<DownloadItem> = mutableListOf()

        for (file: Package.File? in files) {
            val it2: DownloadItem? = this.parseFile(file, packageId, version)

            if (it2 != null) {
                items.add(it2)
            }
        }
        // A package whose files all fail to parse is dropped too, so every returned package holds
        // at least one item.
        if (!items.isEmpty()) {
            return DownloadPackage(
                packageId,
                version,
                type,
                name,
                InstalledStatus.NOT_INSTALLED,
                items
            )
        }
        return null
    }

    /**
     * The output keeps the input order, minus the packages that could not be parsed.
     */
    fun parsePackages(rawPackages: List<Package>?): List<DownloadPackage> {
        if( rawPackages == null ) {
            return emptyList()
        }

        val packages: MutableList<DownloadPackage> = mutableListOf()

        for (rawPackage: Package in rawPackages) {

            val it2: DownloadPackage? = this.parsePackage(rawPackage)

            if (it2 != null) {
                packages.add(it2)
            }
        }

        return packages
    }

    /**
     * Keys are the types and values are the names. Entries missing either one are skipped, and for
     * a duplicate type the later entry wins in toMap.
     */
    fun parseTypeNames(typeNameModels: List<MapTypeNameModel>): Map<String, String> {
        return typeNameModels.mapNotNull { rawTypeName: MapTypeNameModel ->
            val name = rawTypeName.name ?: return@mapNotNull null
            val type = rawTypeName.type ?: return@mapNotNull null
            type to name
        }.toMap()
    }
}
