/*
 * Keeps offline map packages in step across the map download web API, the local downloads
 * database, the map files on disk and a foreground download service. Availability and update
 * queries work out a base URL from the account type and country, or from a tester environment, and
 * build an API client from it. They merge the response with the installed and in-progress rows
 * from the database and cache the merged list in downloadPackages. The queue, cancel and space
 * methods read that cache and the queuedDownloadPackages snapshot, so an availability query and an
 * in-progress observer should run before them. File deletion and mini base map copying run inside
 * the map engine's load or unload callbacks and under the shared map files write lock.
 */
package map.download

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.map.LockedTimestamp
import app.map.zipWithPrevious
import com.garmin.account.AccountManager
import com.garmin.account.Country
import com.garmin.account.ExploreAccountType
import com.garmin.android.apps.explore.R
import com.garmin.explore.mapdownload.database.MapDownloadStatus
import com.garmin.explore.mapdownload.database.dao.MapDownloadDao
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.LimitedMapFilesResponse
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.MapPackageUniqueIdWithVersion
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.MapTypeNameModel
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.Package
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.PackageTypeWithRevision
import com.garmin.mapengine.MapEngine
import com.garmin.mapengine.MapFilesManager
import com.jakewharton.rxrelay2.PublishRelay
import dr.toOptionalValue
import geolocation.WhereAmIUpdateWorker
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlin.concurrent.write
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext
import map.MapType
import map.models.DownloadPackage
import map.models.InstalledStatus
import mapdownload.api.MapDownloadApi
import app.geolocation2.CountrySourceFactory
import app.account.isChina
import geo3.GeoRect2
import ui.accountdetails.MapEnvironment
import ui.map.MapSettingsRepository
import app.mapdownload2.AutoMapDownloadSettings
import mappackages.MapPackageList
import app.settings3.CoroutineDispatcherProvider
import app.settings3.SyncPreferences
import mapdownload.convert.MapPackageMapper

/**
 * The mutable fields below are filled as side effects of the observe and query methods. What the
 * queue, cancel and space methods return therefore depends on which of those ran last and what
 * they emitted.
 */
class ExploreMapDownloadManager(
    private val context: Context,
    private val mapDownloadServiceFactory: MapDownloadApi.MapDownloadApiFactory,
    private val downloadsDatabase: DownloadsDatabase,
    private val mapFilesManager: MapFilesManager,
    private val mapFilesLock: LockedTimestamp,
    private val mapEngine: MapEngine,
    private val mapDownloadFilter: MapDownloadFilter,
    private val countryProviders: CountrySourceFactory,
    private val whereAmIUpdateRequester: WhereAmIUpdateWorker.WorkScheduler,
    private val mapSettingsRepository: MapSettingsRepository,
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val mapPriroVexSettingsRepository: AutoMapDownloadSettings,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val mbTesterStatusRepository: SyncPreferences
) {
    /**
     * Written by getDownloadsAvailableForMBRSuspendable with the box it was last asked about.
     */
    private var currentBoundingBox: GeoRect2? = null

    /**
     * Cached map type names, filled by [getMapTypesNamesSuspendable].
     */
    private var mapTypeNames: Map<MapType, String>? = null

    /**
     * One mapper is shared by every method that turns raw API packages, excluded types or type
     * names into app models.
     */
    private val mapPackageMapper = MapPackageMapper()

    /**
     * The package types requested from the API, built from the current map download filter.
     */
    private val packageTypesWithRevision: List<PackageTypeWithRevision> =
        mapDownloadFilter.allExploreSupportedMapPackages.toUniqueIdsWithVersion()

    /**
     * Overwritten by each availability query: getAvailableUpdates, observeDownloadsAvailableForMBR
     * and getDownloadsAvailableForMBRSuspendable. The queueDownload overloads and
     * getDownloadPackage search it first, so it holds the result of whichever of those ran last.
     */
    private var downloadPackages = emptyList<DownloadPackage>()

    /**
     * A snapshot of the database's in-progress downloads. It is refreshed only while
     * observeInProgressPackages or observeQueuedPackages has a subscriber, and cancellation and
     * the space check read it.
     */
    private var queuedDownloadPackages = emptyList<DownloadPackage>()

    /**
     * queueDownloadPackagesMessage pushes events here, and observeDownloadEvents consumes them
     * through eventRx.
     */
    private val eventEmitter = PublishRelay.create<CalculateProgressEvent>()

    /**
     * Replays the latest event so every subscriber gets the latest set of queued downloads.
     */
    private val eventRx: Observable<CalculateProgressEvent> = eventEmitter.hide().replay(1).refCount()

    /**
     * Receives one package ID per cancelled package, except for cancellations that come from
     * automatic downloads.
     */
    private val canceledMapsIdsRelay = PublishRelay.create<String>()

    /**
     * A hot stream: collectors see only the IDs cancelled after they start collecting.
     */
    val canceledMapsIds: Flow<String> = canceledMapsIdsRelay.hide().asFlow()

    private val packagesToCancelRelay = PublishRelay.create<List<DownloadPackage>>()

    /** Lists of packages that the download service is to cancel. */
    fun packagesToCancelObservable(): Observable<List<DownloadPackage>> = packagesToCancelRelay.hide()

    companion object {
        private const val MINI_BASEMAP_DIRECTORY = "minibasemap"

        // Each package type becomes one request filter entry. A type without a revision is sent
        // with revision -1, and the third argument is always an empty list.
        fun MapPackageList.toUniqueIdsWithVersion(): List<PackageTypeWithRevision> {
            return packages.map { packageType ->
                if (packageType.revision == null) {
                    PackageTypeWithRevision(packageType.type, -1, emptyList())
                } else {
                    PackageTypeWithRevision(packageType.type, packageType.revision!!, emptyList())
                }
            }
        }

        // Builds "west,south,east,north" from the two corners. For example, NW (lat 48, lon 10)
        // and SE (lat 47, lon 11) give "10,47,11,48" in whatever number format the coordinate type
        // prints.
        private fun toBoundingBoxString(mbr: GeoRect2): String {
            return "${mbr.northWest.longitude},${mbr.southEast.latitude},${mbr.southEast.longitude},${mbr.northWest.latitude}"
        }
    }

    /** The packages of the last availability query. */
    suspend fun getDownloadPackagesSuspendable(): List<DownloadPackage> = downloadPackages

    /**
     * Looks in the last availability result first, so its status and items win. The database is
     * asked only when the ID is not in that list.
     */
    suspend fun getDownloadPackage(packageId: String): DownloadPackage? {
        return downloadPackages.firstOrNull { it.packageId == packageId }
            ?: downloadsDatabase.getMapPackageById(packageId)
    }

    /**
     * Uses the display names stored in the database. When that table is empty, it switches to a
     * network fetch through getMapTypeDisplayNames, which also saves the names. Raw keys become
     * MapType values, and a HYBRID_CDOQQ entry is added. Any error ends the stream with one empty
     * map, and share lets subscribers reuse one database subscription.
     */
    fun getMapTypeNamesObservable(): Observable<Map<MapType, String>> {
        return downloadsDatabase.getMapTypesDisplayNames()
            .switchMap { names ->
                if (names.isEmpty()) {
                    getMapTypeDisplayNames().toFlowable(BackpressureStrategy.LATEST)
                } else {
                    Flowable.just(names)
                }
            }
            .map { names ->
                val namesByType = names.mapKeys { MapType.fromRawType(it.key) }
                // The hybrid label is a string resource formatted with the OSM16 display name. For
                // example, with OSM16 named "Topo" the label embeds "Topo". When OSM16 has no
                // name, the enum name "OSM16" is embedded instead.
                namesByType + (MapType.HYBRID_CDOQQ to context.getString(
                    R.string.label_hybrid_satellite_map_title,
                    namesByType[MapType.OSM16] ?: MapType.OSM16.name
                ))
            }
            .onErrorReturnItem(emptyMap())
            .toObservable()
            .share()
    }

    /**
     * Returns the installed packages that have updates available and marks them in the database.
     */
    suspend fun checkForMapUpdatesSuspendable(): List<DownloadPackage> {
        // Sends every installed package's type, ID and version to the updates endpoint. The
        // returned packages are the versions the server offers, and their IDs and versions are
        // written back through updatePackages.
        return try {
            val uniqueIdsWithVersion = getInstalledPackagesSuspendable().map {
                MapPackageUniqueIdWithVersion(it.mapType.name, it.packageId, it.version)
            }
            // The mapper turns the raw API packages into DownloadPackage models. The same list is
            // then returned to the caller.
            val packageUpdates = mapPackageMapper.parsePackages(
                postUpdatesSuspendable(packageTypesWithRevision, uniqueIdsWithVersion)
            )
            downloadsDatabase.updatePackages(
                packageUpdates.map { MapDownloadDao.PackageIdVersion(it.packageId, it.version) }
            )
            packageUpdates
        } catch (e: Exception) {
            // Any exception from the database, URL lookup or network ends here and becomes an
            // empty list, so callers cannot tell "no updates" apart from a failure.
            timber.log.Timber.e(e)
            emptyList()
        }
    }

    /**
     * Copy the local base map from the assets to the map file directory.
     */
    private fun copyLocalBaseMap(): Boolean {
        return try {
            // Runs under the same write lock that the delete paths take. The timestamp bump inside
            // the lock marks that the map files changed.
            mapFilesLock.lock.write {
                mapFilesLock.timestamp++
                val assets = context.assets
                // Only the first map directory is used. When there is none, nothing is copied and
                // the method still returns true.
                val mapDirectory = mapFilesManager.getMapDirectories().firstOrNull()
                if (mapDirectory != null) {
                    val miniBaseMapDirectory = File("$mapDirectory/$MINI_BASEMAP_DIRECTORY")
                    if (!miniBaseMapDirectory.exists()) {
                        miniBaseMapDirectory.mkdirs()
                    }
                    // Copies every asset file in the mini base map asset folder under the same
                    // name, overwriting files that already exist. A null asset listing copies
                    // nothing.
                    assets.list(MINI_BASEMAP_DIRECTORY)?.forEach { fileName ->
                        assets.open("$MINI_BASEMAP_DIRECTORY/$fileName").use { inputStream ->
                            FileOutputStream(File("$miniBaseMapDirectory/$fileName")).use { outputStream ->
                                inputStream.copyTo(outputStream)
                                outputStream.close()
                            }
                        }
                    }
                }
            }
            // Reached only when no copy or directory step threw. Any exception gives false after
            // logging.
            true
        } catch (e: Exception) {
            timber.log.Timber.e(e, "Failed to copy local base map file.")
            false
        }
    }

    /**
     * Delete the files of the installed package with the given [packageId].
     * Returns false if there is no such package or a file could not be deleted.
     */
    private fun deleteInstalledPackageFiles(packageId: String): Boolean {
        // Only packages the database reports as installed qualify. An unknown or not-installed ID
        // returns false before any file is touched.
        val queriedPackage = downloadsDatabase.getInstalledPackages().firstOrNull { it.packageId == packageId }
            ?: return false
        // Files that are already missing count as deleted. The loop stops at the first file that
        // cannot be removed, so the files after it stay on disk.
        for (filePath in downloadsDatabase.getFilePaths(listOf(queriedPackage))) {
            try {
                val file = File(filePath)
                if (file.exists() && !file.delete()) {
                    timber.log.Timber.e("Unable to delete file %s", filePath)
                    return false
                }
            } catch (e: Exception) {
                timber.log.Timber.e(e, "Unable to delete file %s", filePath)
                return false
            }
        }
        return true
    }

    suspend fun getMapTypesNamesSuspendable(): Map<MapType, String> {
        // A cached map is returned from then on, because only null triggers a lookup. An empty
        // result is not cached. The names are never refreshed while this instance lives.
        mapTypeNames?.let { return it }
        // The database is tried first. Only an empty result goes to the network, and that fetch
        // saves what it gets. Keys are raw type strings converted with MapType.fromRawType. Unlike
        // getMapTypeNamesObservable, no hybrid entry is added here.
        val names = downloadsDatabase.getMapTypesDisplayNamesSuspendable().takeIf { it.isNotEmpty() }
            ?: fetchMapTypeNamesSuspendable()
        return names.mapKeys { MapType.fromRawType(it.key) }.also { if (it.isNotEmpty()) mapTypeNames = it }
    }

    /**
     * Delete the files of the downloaded package with the given [packageId].
     * Returns false if there is no such package or a file could not be deleted.
     */
    private fun deleteDownloadedPackageFiles(packageId: String): Boolean {
        // Looks at every stored package whose items are all downloaded or completed, installed or
        // not. This lets files of finished but not yet installed downloads be removed. Deletion
        // then follows the same stop-at-first-failure loop as deleteInstalledPackageFiles.
        val queriedPackage = downloadsDatabase.getAllPackages().filter { it.areAllItemsDownloadedOrCompleted() }.firstOrNull { it.packageId == packageId }
            ?: return false
        for (filePath in downloadsDatabase.getFilePaths(listOf(queriedPackage))) {
            try {
                val file = File(filePath)
                if (file.exists() && !file.delete()) {
                    timber.log.Timber.e("Unable to delete file %s", filePath)
                    return false
                }
            } catch (e: Exception) {
                timber.log.Timber.e(e, "Unable to delete file %s", filePath)
                return false
            }
        }
        return true
    }

    private suspend fun getMapTypesSuspendable(
        packageTypesWithRevision: List<PackageTypeWithRevision>
    ): List<MapTypeNameModel> {
        // The API client is built for the current base URL on every call, and the beta maps
        // setting is read at call time.
        return getExploreMapApiServiceSuspendable().fetchMapTypeNames(
            packageTypesWithRevision,
            mapSettingsRepository.isBetaMapsEnabled()
        )
    }

    /**
     * Without the MB tester the endpoint depends on the account type and the country,
     * otherwise the endpoint of the tester environment is used.
     */
    fun getMobileMapsBaseUrl(): Observable<String> {
        // Schedules a one-time location update as soon as this method is called, before anything
        // subscribes. This gives the country source a fresh position to work from.
        whereAmIUpdateRequester.enqueueOneTimeWork()
        return if (!isMbTesterEnabled()) {
            // Waits for a present access token. A new token restarts the country observation
            // through switchMap. A country change, or the same country seen again after a token
            // change, yields a new URL.
            exploreAccessTokenRetriever.observeUiModelOnDemand()
                .filter { it.isPresent }
                .map { it.get() }
                .switchMap { accessToken ->
                    val accountType = accessToken.exploreAccountType
                    countryProviders.createCountrySource().observeCountry()
                        .distinctUntilChanged()
                        .map { country -> getMobileMapsEndpoint(accountType, country) }
                }
        } else {
            // In a tester environment the URL is computed once, and changes of account or country
            // are not followed.
            Observable.just(getTesterMobileMapsBaseUrl())
        }
    }

    fun deleteMiniBaseMap() {
        try {
            // The directory is deleted inside the map engine's loadMapFiles callback, which is
            // given the mini base map folder name. Errors that escape are logged and not rethrown.
            mapEngine.loadMapFiles(listOf(MINI_BASEMAP_DIRECTORY)) {
                val mapDirectory = mapFilesManager.getMapDirectories().firstOrNull()
                if (mapDirectory != null) {
                    mapFilesManager.deleteDirectory(File("$mapDirectory/$MINI_BASEMAP_DIRECTORY"))
                }
            }
        } catch (e: Exception) {
            timber.log.Timber.e(e, "Failed to delete local base map folder.")
        }
    }

    /**
     * Asks the network for the type names of the supported package types and saves each parsed map
     * to the database. A failed request becomes an empty list, so subscribers get an empty map
     * instead of an error.
     */
    fun getMapTypeDisplayNames(): Observable<Map<String, String>> {
        return getMapTypes(packageTypesWithRevision)
            .onErrorReturnItem(emptyList())
            .map { mapPackageMapper.parseTypeNames(it) }
            .doOnNext { downloadsDatabase.saveMapTypesDisplayNames(it) }
    }

    private fun getMobileMapsEndpoint(accountType: ExploreAccountType, country: Country): String {
        // Chooses one of four resource URLs from two flags. A test account picks a test endpoint,
        // and a China country picks the China endpoint. For example, a test account in China gets
        // mobile_maps_china_base_url_test.
        val mobileMapsEndpointId = when {
            !accountType.isTest && !country.isChina() -> R.string.mobile_maps_base_url
            !accountType.isTest && country.isChina() -> R.string.mobile_maps_china_base_url
            accountType.isTest && !country.isChina() -> R.string.mobile_maps_base_url_test
            accountType.isTest && country.isChina() -> R.string.mobile_maps_china_base_url_test
            else -> R.string.mobile_maps_base_url
        }
        return mobileMapsUrl(mobileMapsEndpointId)
    }

    // The chosen endpoint's path on the local web service stand-in (stubs/localweb) when it is set.
    private fun mobileMapsUrl(id: Int): String = context.getString(id).let { url ->
        System.getProperty("explore.web.baseUrl")?.let { it + url.substringAfter("://").substringAfter('/') } ?: url
    }

    /**
     * Fetches, parses and stores the type names. It is called only when the database has none.
     */
    private suspend fun fetchMapTypeNamesSuspendable(): Map<String, String> {
        return try {
            mapPackageMapper.parseTypeNames(getMapTypesSuspendable(packageTypesWithRevision)).also {
                downloadsDatabase.saveMapTypesDisplayNamesSuspendable(it)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            timber.log.Timber.e(e, "Failed to fetch map type names.")
            emptyMap()
        }
    }

    suspend fun getMobileMapsBaseUrlSuspendable(): String {
        // Runs on the IO dispatcher because the tester setting, the access token and the country
        // are read synchronously here.
        return withContext(coroutineDispatcherProvider.io) {
            if (isMbTesterEnabled()) {
                getTesterMobileMapsBaseUrl()
            } else {
                // With no token or no account type, the default global, non-test endpoint is used.
                // The country is read once and not observed.
                exploreAccessTokenRetriever.getAccessTokenUiModelSuspending()?.exploreAccountType?.let { accountType ->
                    getMobileMapsEndpoint(accountType, countryProviders.createCountrySource().country)
                } ?: mobileMapsUrl(R.string.mobile_maps_base_url)
            }
        }
    }

    /**
     * Returns the installed packages which have an update available, with their install status
     * and the download items of packages in progress.
     */
    fun getAvailableUpdates(): Observable<List<DownloadPackage>> {
        // combineLatest emits only after all three sources have emitted. checkForMapUpdates
        // queries the server once, and after that only changes in installed or in-progress
        // packages re-run the merge.
        return Observable.combineLatest(
            checkForMapUpdates(),
            observeInstalledPackageIdVersionPairs(),
            observeInProgressPackages(),
            Function3<List<DownloadPackage>, List<Pair<String, Int>>, List<DownloadPackage>, List<DownloadPackage>> { updatePackages, installedPackageIdVersionPairs, inProgressPackages ->
                val inProgressPackagesById = inProgressPackages.associateBy { it.packageId }
                // Replaces the shared cache, so a later queueDownload works on this update list.
                downloadPackages = updatePackages.map { updatePackage ->
                    val installedStatus = if (installedPackageIdVersionPairs.contains(updatePackage.packageId to updatePackage.version)) {
                        InstalledStatus.ALREADY_INSTALLED
                    } else {
                        InstalledStatus.NOT_INSTALLED
                    }
                    updatePackage.copy(
                        installedStatus = installedStatus,
                        items = inProgressPackagesById[updatePackage.packageId]?.items
                            ?: updatePackage.items
                    )
                }
                downloadPackages
            }
        ).onErrorReturn { error ->
            timber.log.Timber.e(error, "failed to get availableUpdates")
            emptyList()
        }
    }

    fun observeDownloadEvents(): Observable<List<DownloadPackage>> {
        // eventRx replays the latest queued list to a new subscriber, and calculateProgress turns
        // that list into live database rows for those packages.
        return eventRx
            .doOnNext { it.javaClass }
            .compose(calculateProgress())
            .doOnNext { it.javaClass }
    }

    fun getInstalledPackageIdVersionPairsFor(
        listOfPackageIdsVersionPair: List<Pair<String, Int>>
    ): Observable<List<DownloadPackage>> {
        // Emits the stored rows matching the given ID and version pairs. Repeats are dropped, and
        // after one emission any further emissions within the next second are dropped.
        return downloadsDatabase.getPackagesByIdAndVersion(listOfPackageIdsVersionPair)
            .distinctUntilChanged()
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .toObservable()
            .share()
    }

    /**
     * Emits the packages that were installed before an update of the installed packages
     * and are no longer installed afterwards.
     */
    fun getUninstalledPackages(): Observable<List<DownloadPackage>> {
        // Pairs each installed list with the one before it through zipWithPrevious. Packages whose
        // IDs disappeared are reported, for example previous [a, b] and current [b] give [a].
        return getInstalledPackages()
            .zipWithPrevious()
            .map { (previousPackages, currentPackages) ->
                val currentPackagesIds = currentPackages.map { it.packageId }.toSet()
                previousPackages.filter { !currentPackagesIds.contains(it.packageId) }
            }
    }

    /**
     * Only the first map directory is checked. With no directory the result is false either way.
     */
    fun isMiniBaseMapInstalled(checkFiles: Boolean): Boolean {
        var installed = false
        val mapDirectory = mapFilesManager.getMapDirectories().firstOrNull()
        if (mapDirectory != null) {
            val miniBaseMapDirectory = File(mapDirectory, MINI_BASEMAP_DIRECTORY)
            if (checkFiles) {
                // The mini base map is complete when the directory holds exactly three files.
                if (miniBaseMapDirectory.exists() && miniBaseMapDirectory.isDirectory) {
                    if (miniBaseMapDirectory.list()?.size == 3) {
                        installed = true
                    }
                }
            } else {
                // Without file checking, the directory merely existing counts as installed, even
                // when it is empty.
                installed = miniBaseMapDirectory.exists()
            }
        }
        return installed
    }

    fun observeDownloadsAvailableForMBR(boundingBox: GeoRect2): Observable<List<DownloadPackage>> {
        // Four sources feed the merge: the base data package, the packages offered for the box,
        // the installed ID and version pairs, and the in-progress packages. Nothing is emitted
        // until each has produced a value.
        return Observable.combineLatest(
            getWorldReferenceFiles(packageTypesWithRevision)
                .map { mapPackageMapper.parsePackage(it.firstOrNull()).toOptionalValue() }
                .filter { it.isPresent() }
                .map { it.get() },
            mapDownloadFilter.filteredSupportedMapTypes()
                .map { it.toUniqueIdsWithVersion() }
                .switchMap { filteredTypes -> getLimitedMapFiles(filteredTypes, toBoundingBoxString(boundingBox)) }
                .map { response ->
                    mapPackageMapper.parsePackages(response.packages) +
                        mapPackageMapper.parseExcludedMapTypes(response.excludedTypes)
                },
            observeInstalledPackageIdVersionPairs(),
            observeInProgressPackages(),
            Function4<DownloadPackage, List<DownloadPackage>, List<Pair<String, Int>>, List<DownloadPackage>, List<DownloadPackage>> { baseDataPackage, availablePackages, installedPackageIdVersionPairs, inProgressPackages ->
                val inProgressPackagesById = inProgressPackages.associateBy { it.packageId }
                // The base package is kept only while its exact ID and version are not installed.
                // Unlike the suspend variant, an in-progress base package is still listed.
                val uninstalledBaseDataPackage = if (!installedPackageIdVersionPairs.contains(baseDataPackage.packageId to baseDataPackage.version)) {
                    baseDataPackage
                } else {
                    null
                }
                // Offered packages, excluded types and the uninstalled base package are merged and
                // stored in the shared cache. In-progress rows supply the items, so progress shows
                // in the list.
                downloadPackages = (availablePackages + listOfNotNull(uninstalledBaseDataPackage)).map { availablePackage ->
                    val installedStatus = if (installedPackageIdVersionPairs.contains(availablePackage.packageId to availablePackage.version)) {
                        InstalledStatus.ALREADY_INSTALLED
                    } else {
                        InstalledStatus.NOT_INSTALLED
                    }
                    availablePackage.copy(
                        installedStatus = installedStatus,
                        items = inProgressPackagesById[availablePackage.packageId]?.items
                            ?: availablePackage.items
                    )
                }
                downloadPackages
            }
        ).onErrorReturn { error ->
            timber.log.Timber.e(error, "failed to get downloads for mbr")
            emptyList()
        }
    }

    fun isBaseMapInstalled(): Boolean {
        var installed = false
        val mapDirectory = mapFilesManager.getMapDirectories().firstOrNull()
        if (mapDirectory != null) {
            // Any file in the first map directory whose name starts with "BASE" counts as the base
            // map. An unreadable directory listing gives false.
            val hasBaseMapFile = File(mapDirectory).list()?.any { it.startsWith("BASE") }
            if (hasBaseMapFile != null) {
                installed = hasBaseMapFile
            }
        }
        return installed
    }

    /**
     * Emits again on every change of the installed packages. It is true when any installed package
     * of this exact type is flagged with an update.
     */
    fun isMapUpdateAvailable(mapType: MapType): Flow<Boolean> {
        return downloadsDatabase.observeInstalledPackages().asFlow().map { installedPackages ->
            installedPackages.any { it.mapType == mapType && it.isUpdateAvailable }
        }
    }

    private suspend fun postUpdatesSuspendable(
        filter: List<PackageTypeWithRevision>,
        packages: List<MapPackageUniqueIdWithVersion>
    ): List<Package> {
        return getExploreMapApiServiceSuspendable().fetchUpdates(filter, packages)
    }

    fun getExploreMapApiService(): Observable<MapDownloadApi> {
        // Each new base URL builds a new API client. observeOn moves the downstream request work
        // onto the IO scheduler.
        return getMobileMapsBaseUrl()
            .map { baseUrl -> mapDownloadServiceFactory.createApi(baseUrl) }
            .observeOn(Schedulers.io())
    }

    /**
     * Queues the package with [packageId] together with the packages of the required map types.
     * A CDOQQ package also queues the OSM16 packages unless it is an automatic download.
     */
    suspend fun queueDownload(packageId: String, isAutoDownload: Boolean = false): List<String>? {
        // Takes the requested package plus every base map package from the last availability
        // result. The base maps already installed or in progress are removed later by
        // queueDownloadPackages.
        val matchingPackages = downloadPackages.filter {
            it.packageId == packageId || MapType.baseMaps.contains(it.mapType)
        }
        val packages = ArrayList<DownloadPackage>()
        if (matchingPackages.isNotEmpty()) {
            packages.addAll(matchingPackages)
        } else {
            // Used only when the cache has no match at all, for example before any availability
            // query or after a query for another region. The same selection is then applied to all
            // stored packages.
            packages.addAll(downloadsDatabase.getMapPackagesSuspendable().filter {
                it.packageId == packageId || MapType.baseMaps.contains(it.mapType)
            })
        }
        val downloadPackage = packages.firstOrNull { it.packageId == packageId }
        // OSM16 packages are taken only from the cache, so nothing is added for CDOQQ when the
        // cache lacks OSM16 entries.
        if (downloadPackage?.mapType == MapType.CDOQQ && !isAutoDownload) {
            packages.addAll(downloadPackages.filter { it.mapType == MapType.OSM16 })
        }
        return queueDownloadPackages(packages, isAutoDownload)
    }

    /**
     * Queues the given packages, adding a base data package that is neither installed nor
     * in progress when none of the given packages is one.
     */
    suspend fun queueDownload(downloadPackages: List<DownloadPackage>, isAutoDownload: Boolean): List<String>? {
        // If none of the given packages is a base map, one base map package that is neither
        // installed nor in progress is added. It comes from the cache first and from the database
        // otherwise.
        val baseDataPackage = if (downloadPackages.any { it.mapType.isBaseMap() }) {
            null
        } else {
            this.downloadPackages.firstOrNull { it.mapType.isBaseMap() && !it.isInstalled && !it.isInProgress }
                ?: downloadsDatabase.getMapPackagesSuspendable().firstOrNull {
                    it.mapType.isBaseMap() && !it.isInstalled && !it.isInProgress
                }
        }
        return queueDownloadPackages(downloadPackages + listOfNotNull(baseDataPackage), isAutoDownload)
    }

    suspend fun queueDownload(mapType: MapType, isAutoDownload: Boolean = false): List<String>? {
        // Selects only from the cached availability list, without falling back to the database.
        // The selection includes the type, all base maps and, for CDOQQ, the OSM16 packages.
        return queueDownloadPackages(
            downloadPackages.filter {
                it.mapType == mapType ||
                    MapType.baseMaps.contains(it.mapType) ||
                    (mapType == MapType.CDOQQ && it.mapType == MapType.OSM16)
            },
            isAutoDownload
        )
    }

    fun observeInProgressPackages(): Observable<List<DownloadPackage>> {
        // After one emission passes, any further emissions within the next second are dropped. The
        // snapshot update below runs for each emission that passes.
        return downloadsDatabase.observeInProgressDownloads()
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .doOnNext { queuedDownloadPackages = it }
            .toObservable()
            .share()
    }

    fun areMapUpdatesAvailable(): Flow<Boolean> {
        return downloadsDatabase.observeInstalledPackages().asFlow().map { installedPackages ->
            installedPackages.any { it.isUpdateAvailable }
        }
    }

    /**
     * Starts the download service for the packages that are not installed, queued or in progress yet,
     * whose download items are all untouched, and for which there is enough free space.
     */
    private suspend fun queueDownloadPackages(
        packages: List<DownloadPackage>,
        isAutoDownload: Boolean
    ): List<String>? {
        // Returns null when the input is empty, when every package is filtered out, or when space
        // is short. Otherwise it returns the IDs handed to the download service.
        return packages.takeIf { it.isNotEmpty() }
            ?.filter { downloadPackage ->
                val storedPackage = downloadsDatabase.getMapPackageById(downloadPackage.packageId)
                // Uses the stored row, not the passed copy, so a package the database already has
                // as installed, queued or in progress is skipped even when the cached copy looks
                // untouched.
                !(storedPackage?.isInstalled == true ||
                    storedPackage?.isQueued == true ||
                    storedPackage?.isInProgress == true)
            }
            ?.filter { downloadPackage ->
                downloadPackage.items?.all {
                    // Every item must be untouched or deleted. A package whose items list is null
                    // is dropped, because a null check result is not equal to true.
                    it.status == MapDownloadStatus.NONE || it.status == MapDownloadStatus.DELETED
                } == true
            }
            ?.takeIf { hasEnoughSpaceForPackages(it) }
            ?.let { packagesToDownload ->
                packagesToDownload.map { it.packageId }
                // The queue intent carries the remaining packages and the auto-download flag. A
                // failure to start the service is only logged, and the IDs are still returned.
                startForegroundService(
                    MapDownloadService.createQueueIntent(context, packagesToDownload, isAutoDownload)
                )
                packagesToDownload.map { it.packageId }
            }
    }

    /**
     * Cancels all downloads.
     */
    fun cancelAllDownloads(): List<String>? {
        "Cancel downloads for packages: $queuedDownloadPackages"
        // Uses the in-progress snapshot, so it cancels nothing while no in-progress observer has
        // emitted yet.
        return cancelDownloads(queuedDownloadPackages)
    }

    fun observeQueuedPackages(): Observable<List<DownloadPackage>> {
        // Same source as observeInProgressPackages but without the one-second throttle, so every
        // emission refreshes the snapshot.
        return downloadsDatabase.observeInProgressDownloads()
            .doOnNext { queuedDownloadPackages = it }
            .toObservable()
            .share()
    }

    private fun startForegroundService(intent: Intent) {
        try {
            // ContextCompat picks the foreground or plain start call that the running Android
            // version needs. Failures, such as start restrictions, are logged and not rethrown.
            ContextCompat.startForegroundService(context, intent)
        } catch (e: Exception) {
            timber.log.Timber.e(e, "Failed to start a foreground service from Explore Map Download Manager.")
        }
    }

    suspend fun cancelDownload(packageId: String, isFromAutoDownload: Boolean = false): List<String>? {
        // The in-memory snapshot is checked first. The database is queried only when the ID is not
        // there, which covers the case where no observer has filled the snapshot.
        val downloadPackage = queuedDownloadPackages.firstOrNull { it.packageId == packageId }
        if (downloadPackage != null) {
            return cancelDownloads(listOfNotNull(downloadPackage), isFromAutoDownload)
        }
        // If the database has no in-progress row either, the list is empty and cancelDownloads
        // returns null without starting the service.
        val inProgressPackage = downloadsDatabase.getInProgressDownloadsSuspendable()
            .firstOrNull { it.packageId == packageId }
        return cancelDownloads(listOfNotNull(inProgressPackage), isFromAutoDownload)
    }

    /**
     * Cancels all downloads for the provided mapType.
     */
    fun cancelDownloadsForType(mapType: MapType): List<String>? {
        // Matches the map type exactly and only among snapshot packages. An empty match returns
        // null.
        return cancelDownloads(queuedDownloadPackages.filter { it.mapType == mapType })
    }

    fun observeInstalledPackageIdVersionPairs(): Observable<List<Pair<String, Int>>> {
        // Reduces installed rows to ID and version pairs. distinctUntilChanged compares whole
        // lists, so a change that leaves every pair the same emits nothing.
        return downloadsDatabase.observeInstalledPackages()
            .map { installedPackages -> installedPackages.map { it.packageId to it.version } }
            .distinctUntilChanged()
            .doOnNext { }
            .toObservable()
            .share()
    }

    fun cancelDownloads(packages: List<DownloadPackage>, isFromAutoDownload: Boolean = false): List<String>? {
        // An empty list returns null and sends neither IDs nor an intent.
        return packages.takeIf { it.isNotEmpty() }?.let { packagesToCancel ->
            packagesToCancel.map { it.packageId }
            // Cancellations coming from automatic downloads are not reported on canceledMapsIds.
            // The cancel intent is still sent for them.
            if (!isFromAutoDownload) {
                for (downloadPackage in packagesToCancel) {
                    canceledMapsIdsRelay.accept(downloadPackage.packageId)
                }
            }
            // One cancel intent carries every package, and the cancelled IDs are returned.
            startForegroundService(MapDownloadService.createCancelIntent(context, packagesToCancel))
            packagesToCancel.map { it.packageId }
        }
    }

    private suspend fun getInstalledPackageIdVersionPairsSuspendable(): List<Pair<String, Int>> {
        return downloadsDatabase.getInstalledMapPackagesSuspended().map { it.packageId to it.version }
    }

    /**
     * Returns true if there is enough free space for the given [queuedPackages] and the packages
     * already queued, keeping the reserved space of the automatic download settings free.
     */
    fun hasEnoughSpaceForPackages(queuedPackages: List<DownloadPackage>): Boolean {
        // Both the snapshot of queued downloads and the new packages count toward the needed
        // space. With 300 queued, 200 new, 100 reserved and 700 available, 700 - 100 = 600 > 500,
        // so the check passes.
        val queuedSize = queuedDownloadPackages.map { it.size }.sum()
        return hasEnoughFreeSpace(
            queuedSize + queuedPackages.map { it.size }.sum(),
            mapPriroVexSettingsRepository.notEnoughSpaceSize
        )
    }

    fun getInstalledPackages(): Observable<List<DownloadPackage>> {
        // Drops repeated equal lists and shares one database subscription among subscribers.
        return downloadsDatabase.observeInstalledPackages()
            .distinctUntilChanged()
            .toObservable()
            .share()
    }

    fun checkForMapUpdates(): Observable<List<DownloadPackage>> {
        // take(1) makes this a single server query per subscription for the installed list at that
        // moment. Later installs do not trigger a new query.
        return getInstalledPackages()
            .take(1L)
            .map { installedPackages ->
                installedPackages.map { MapPackageUniqueIdWithVersion(it.mapType.name, it.packageId, it.version) }
            }
            .flatMap { mapPackagesWithRevision -> postUpdates(packageTypesWithRevision, mapPackagesWithRevision) }
            .map { rawPackages -> mapPackageMapper.parsePackages(rawPackages) }
            .doOnNext { packagesWithUpdates ->
                for (packageWithUpdate in packagesWithUpdates) {
                    // Each offered version is recorded on its package row one call at a time. Rows
                    // set before an error stay set, because the error is turned into an empty list
                    // afterwards.
                    downloadsDatabase.markPackageVersion(packageWithUpdate.packageId, packageWithUpdate.version)
                }
            }
            .onErrorReturn { error ->
                timber.log.Timber.e(error, "Failed to check for map updates.")
                listOf()
            }
    }

    fun getLimitedMapFiles(
        packageTypesWithRevision: List<PackageTypeWithRevision>,
        boundingBoxString: String
    ): Observable<LimitedMapFilesResponse> {
        // A new base URL cancels the pending request and issues it again against the new client.
        return getExploreMapApiService().switchMapSingle { exploreMapApiService ->
            exploreMapApiService.observeLimitedMapFiles(
                packageTypesWithRevision,
                boundingBoxString,
                mapSettingsRepository.isBetaMapsEnabled()
            )
        }
    }

    private suspend fun getLimitedMapFilesSuspendable(
        packageTypesWithRevision: List<PackageTypeWithRevision>,
        boundingBoxString: String
    ): LimitedMapFilesResponse {
        // Runs on the IO dispatcher. It builds a fresh client and sends the types, the box and the
        // beta setting in one blocking call.
        return withContext(coroutineDispatcherProvider.io) {
            getExploreMapApiServiceSuspendable().fetchLimitedMapFiles(
                packageTypesWithRevision,
                boundingBoxString,
                mapSettingsRepository.isBetaMapsEnabled()
            )
        }
    }

    suspend fun copyMiniBaseMap() {
        withContext(Dispatchers.IO) {
            // The mini base map is copied from inside the engine's unload callback on the IO
            // dispatcher, so the files change while no maps are loaded.
            mapEngine.unloadMaps { copyLocalBaseMap() }
        }
    }

    fun getMapTypes(packageTypesWithRevision: List<PackageTypeWithRevision>): Observable<List<MapTypeNameModel>> {
        return getExploreMapApiService().switchMapSingle { exploreMapApiService ->
            exploreMapApiService.observeMapTypeNames(
                packageTypesWithRevision,
                mapSettingsRepository.isBetaMapsEnabled()
            )
        }
    }

    fun deleteMapPackage(packageId: String): Maybe<Boolean> {
        // Emits true only when the single installed package's files were all removed, and false
        // when it is not installed.
        return deleteMapPackages { listOf(packageId) }
    }

    /**
     * Deletes the files of the given packages without checking whether they are installed.
     */
    fun deleteMapPackagesRegardlessOfInstalledStatus(packagesIds: List<String>) {
        // Runs inside the engine's loadMapFiles callback for these IDs, under the write lock with
        // a timestamp bump. all stops at the first package that fails, leaving the rest untouched.
        mapEngine.loadMapFiles(packagesIds) {
            mapFilesLock.lock.write {
                mapFilesLock.timestamp++
                packagesIds.all { deleteDownloadedPackageFiles(it) }
            }
        }
    }

    /**
     * Deletes the installed packages of the given map type and its related types.
     */
    fun deletePackagesForType(mapType: MapType): Maybe<Boolean> {
        // The ID list is built on subscription. It holds the installed packages whose type is
        // among those MapType.getMapTypesFor returns for the given type.
        return deleteMapPackages {
            val mapTypes = MapType.getMapTypesFor(mapType)
            downloadsDatabase.getInstalledPackages()
                .filter { mapTypes.contains(it.mapType) }
                .map { it.packageId }
        }
    }

    /**
     * crossinline is needed because the lambda is called inside the Maybe.create lambda. The IDs
     * are therefore computed once per subscription and not when this method is called.
     */
    private inline fun deleteMapPackages(crossinline getPackageIds: () -> List<String>): Maybe<Boolean> {
        return Maybe.create { emitter ->
            val packageIds = getPackageIds()
            // Deletion runs in the engine's loadMapFiles callback for these IDs, under the map
            // files write lock.
            mapEngine.loadMapFiles(packageIds) {
                // all stops at the first package that fails. Packages after it are neither checked
                // nor deleted, and false is emitted.
                val deleted = mapFilesLock.lock.write {
                    mapFilesLock.timestamp++
                    packageIds.all { deleteInstalledPackageFiles(it) }
                }
                // The Maybe emits only from inside the callback.
                emitter.onSuccess(deleted)
            }
        }
    }

    fun getRegionSelectionUrl(): Observable<String> {
        // The page template is a format string resource with the base URL as its argument, and the
        // page URL follows every base URL change.
        return getMobileMapsBaseUrl().map { baseUrl ->
            String.format(context.getString(R.string.mobile_maps_region_selection_web_page_url), baseUrl)
        }
    }

    private fun getTesterMobileMapsBaseUrl(): String {
        // The endpoint resource comes from the configured tester map environment.
        return mobileMapsUrl(mbTesterStatusRepository.mapEnvironment.mobileMapsEndpointId)
    }

    /**
     * Returns the base data package if it is neither installed nor in progress.
     */
    suspend fun getUninstalledBaseMapSuspendable(): DownloadPackage? {
        return withContext(coroutineDispatcherProvider.io) {
            try {
                // Only the first world reference package is parsed. A missing or unparseable one
                // gives null.
                val baseDataPackage = mapPackageMapper.parsePackage(
                    getWorldReferenceFilesSuspendable(packageTypesWithRevision).firstOrNull()
                )
                val installedPackageIds = getInstalledPackagesSuspendable().map { it.packageId }
                val inProgressPackageIds = getInProgressPackagesSuspendable().map { it.packageId }
                // The base package is dropped when its ID is installed or in progress. The version
                // is ignored here, unlike the Rx merge. Any failure is logged and also gives null.
                if (baseDataPackage != null && !(installedPackageIds + inProgressPackageIds).contains(baseDataPackage.packageId)) {
                    baseDataPackage
                } else {
                    null
                }
            } catch (e: Throwable) {
                timber.log.Timber.e(e, "failed to get downloads for mbr")
                null
            }
        }
    }

    fun getWorldReferenceFiles(filter: List<PackageTypeWithRevision>): Observable<List<Package>> {
        // A new base URL cancels the pending request and issues it again against the new client.
        return getExploreMapApiService().switchMapSingle { exploreMapApiService ->
            exploreMapApiService.observePackages(filter)
        }
    }

    private suspend fun getWorldReferenceFilesSuspendable(filter: List<PackageTypeWithRevision>): List<Package> {
        return withContext(coroutineDispatcherProvider.io) {
            getExploreMapApiServiceSuspendable().fetchPackages(filter)
        }
    }

    fun hasInstalledPackages(): Observable<Boolean> {
        // True once any installed package exists, re-emitted after each distinct change.
        return getInstalledPackages().map { it.any() }
    }

    fun hasEnoughFreeSpace(size: Long, threshold: Long): Boolean {
        // The reserved threshold is taken off the free space and the comparison is strict. With
        // 1000 available, threshold 200 and size 800, 800 > 800 is false.
        return mapFilesManager.availableSpace - threshold > size
    }

    fun queueDownloadPackagesMessage(listOfQueuedItems: List<DownloadPackage>) {
        // The event is replayed to late subscribers through eventRx.
        eventEmitter.accept(CalculateProgressEvent(listOfQueuedItems))
    }

    fun calculateProgress(): ObservableTransformer<CalculateProgressEvent, List<DownloadPackage>> {
        // Each new event replaces the previous database query through switchMap, so only the
        // latest queued list is tracked. The query subscribes on the IO scheduler.
        return ObservableTransformer { upstream ->
            upstream.switchMap { calculateProgressEvent ->
                getInstalledPackageIdVersionPairsFor(
                    calculateProgressEvent.listOfQueuedItems.map { it.packageId to it.version }
                ).subscribeOn(Schedulers.io())
            }
        }
    }

    fun postUpdates(
        filter: List<PackageTypeWithRevision>,
        packages: List<MapPackageUniqueIdWithVersion>
    ): Observable<List<Package>> {
        // A new base URL cancels the pending updates request and issues it again.
        return getExploreMapApiService().switchMapSingle { exploreMapApiService ->
            exploreMapApiService.observeUpdates(filter, packages)
        }
    }

    suspend fun getDownloadsAvailableForMBRSuspendable(boundingBox: GeoRect2): List<DownloadPackage> {
        // Runs sequentially on the IO dispatcher. Any exception from the base package lookup, the
        // request or the database gives an empty list, and the cache then keeps its previous
        // value.
        return withContext(coroutineDispatcherProvider.io) {
            try {
                currentBoundingBox = boundingBox
                // Resolves the base package first; it is null when the package is installed, in
                // progress or could not be fetched.
                val baseDataPackage = getUninstalledBaseMapSuspendable()
                val response = getLimitedMapFilesSuspendable(
                    mapDownloadFilter.filteredSupportedMapTypesSuspendable().toUniqueIdsWithVersion(),
                    toBoundingBoxString(boundingBox)
                )
                val availablePackages = mapPackageMapper.parsePackages(response.packages) +
                    mapPackageMapper.parseExcludedMapTypes(response.excludedTypes)
                val installedPackageIdVersionPairs = getInstalledPackageIdVersionPairsSuspendable()
                val inProgressPackagesById = getInProgressPackagesSuspendable().associateBy { it.packageId }
                // Offered packages, excluded types and the base package are merged. Exact ID and
                // version matches are ALREADY_INSTALLED, and in-progress rows supply the items.
                // The merged list replaces the shared cache.
                downloadPackages = (availablePackages + listOfNotNull(baseDataPackage)).map { availablePackage ->
                    val installedStatus = if (installedPackageIdVersionPairs.contains(availablePackage.packageId to availablePackage.version)) {
                        InstalledStatus.ALREADY_INSTALLED
                    } else {
                        InstalledStatus.NOT_INSTALLED
                    }
                    availablePackage.copy(
                        installedStatus = installedStatus,
                        items = inProgressPackagesById[availablePackage.packageId]?.items
                            ?: availablePackage.items
                    )
                }
                downloadPackages
            } catch (e: Exception) {
                timber.log.Timber.e(e, "failed to get downloads for mbr")
                emptyList()
            }
        }
    }

    private suspend fun getExploreMapApiServiceSuspendable(): MapDownloadApi {
        return withContext(coroutineDispatcherProvider.io) {
            // The base URL is looked up again on each call, so a client is never reused between
            // calls.
            mapDownloadServiceFactory.createApi(getMobileMapsBaseUrlSuspendable())
        }
    }

    suspend fun getInProgressPackagesSuspendable(): List<DownloadPackage> {
        return downloadsDatabase.getInProgressDownloadsSuspendable()
    }

    private fun isMbTesterEnabled(): Boolean {
        // Any environment other than OFF switches URL selection to the tester endpoints.
        return mbTesterStatusRepository.mapEnvironment != MapEnvironment.OFF
    }

    suspend fun getInstalledPackagesSuspendable(): List<DownloadPackage> {
        return downloadsDatabase.getInstalledMapPackagesSuspended()
    }

    /**
     * Carries the queued packages whose ID and version pairs calculateProgress watches in the
     * database.
     */
    data class CalculateProgressEvent(val listOfQueuedItems: List<DownloadPackage>)
}
