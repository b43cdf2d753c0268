/*
 * Builds the downloadable package list for a bounding box, caching by box. It merges the world
 * reference package with filtered region and excluded-type packages, marks each installed or not
 * by packageId and version, keeps saved items, stores the result on the manager and returns empty
 * on any failure except cancellation.
 */
package map.download

import com.garmin.nativemapengine.GeoRect
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.coroutines.cancellation.CancellationException
import map.models.DownloadPackage
import map.models.InstalledStatus

suspend fun ExploreMapDownloadManager.getDownloadsAvailableForMBRSuspendable(boundingBox: GeoRect): List<DownloadPackage> {
    try {
        // The box is recorded only after a successful store, so a failed call never makes a box
        // count as cached.
        if (boundingBox == this.boundingBox) return getDownloadPackages()

        val packageTypesWithRevision = getPackageTypesWithRevision()
        val worldReferenceFiles = getWorldReferenceFilesFor(packageTypesWithRevision)
        // An empty list makes first() throw, which the catch turns into an empty result.
        val worldReferenceFile = worldReferenceFiles.first()

        // An unmappable world file empties the whole result, not just the world entry.
        val world = packageMapper.toDownloadPackage(worldReferenceFile)
            ?: return emptyList()

        val supportedTypes = mapDownloadFilter.filteredSupportedMapTypesSuspendable()

        val typesWithRevision = supportedTypes.toPackageTypesWithRevision()
        val packages = getLimitedMapFilesWith(typesWithRevision, boundingBox.boundingBoxToString())

        val downloadPackages =
            packageMapper.toDownloadPackages(packages.packages) +
                packageMapper.toExcludedDownloadPackages(packages.excludedTypes)
        // Matching uses (packageId, version) pairs; the world package is added only when its pair
        // is not installed.
        val installedPackages =
            fetchInstalledPackagePairs()
        val savedDownloadPackages = getDownloadPackagesSuspendable().associateBy { it.packageId }

        // Add world reference file if needed
        val finalDownloadPackages =
            (downloadPackages + listOfNotNull(world.takeUnless { installedPackages.contains(Pair(it.packageId, it.version)) }))
                .map { downloadPackage ->
                    // Determine installation status based on package identity (packageId + version)
                    val useTypePackage = installedPackages.contains(
                        Pair(
                            downloadPackage.packageId,
                            downloadPackage.version,
                        ),
                    )
                    // Only two statuses come from here: installed (x, 2) against offered (x, 3)
                    // gives NOT_INSTALLED.
                    val installedStatus = when {
                        useTypePackage -> InstalledStatus.ALREADY_INSTALLED
                        else -> InstalledStatus.NOT_INSTALLED
                    }

                    // Take items from the saved package state if present
                    val items = savedDownloadPackages[downloadPackage.packageId]?.items ?: downloadPackage.items

                    // Saved items are matched by packageId alone, so they override fresh items
                    // whatever the version.
                    downloadPackage.copy(
                        installedStatus = installedStatus,
                        items = items,
                    )
                }

        setDownloadPackages(finalDownloadPackages)
        this.boundingBox = boundingBox

        // The result is read back through getDownloadPackages, the same path the cached branch
        // uses.
        return getDownloadPackages()
    } catch (throwable: Throwable) {
        // Cancellation is passed on; every other failure is logged here, and the caller gets an empty list.
        if (throwable is CancellationException) throw throwable
        LoggerFactory.getLogger(ExploreMapDownloadManager::class.java).error("failed to get downloads for mbr", throwable)
        return emptyList()
    }
}
