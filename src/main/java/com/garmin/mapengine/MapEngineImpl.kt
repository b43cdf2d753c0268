/*
 * Wraps a native map engine and a native route engine behind the MapEngine and ProjectionHolder
 * interfaces, converting points with the current coordinate system on every call in or out.
 * Construction optionally loads the native library, creates both engines and starts loading the
 * map files. Each load or update of map files clears mapsLoaded and sets it again when the engine
 * reports a data region, so awaitReady blocks across reloads. Route-engine map loading and point
 * matching share one mutex, so they never overlap. State changes reach callers through Rx relays:
 * data region, route calculation status, coordinate system, projections and route-engine
 * connection.
 */
package com.garmin.mapengine

import android.opengl.GLSurfaceView
import com.garmin.nativemapengine.BoostLogSinkInstaller
import com.garmin.nativemapengine.ClosestSnapPointStatus
import com.garmin.nativemapengine.LoadMapsStatus
import com.garmin.nativemapengine.MapEngine as NativeMapEngine
import com.garmin.nativemapengine.MapEngineConnectionsRemovedCallback
import com.garmin.nativemapengine.MapEngineLoadMapsCallback
import com.garmin.nativemapengine.MapEnginePickCallback
import com.garmin.nativemapengine.MapEnginePickResult
import com.garmin.nativemapengine.MapEngineUpdateMapsCallback
import com.garmin.nativemapengine.NativeAndroidSupport
import com.garmin.nativemapengine.RouteEngine
import com.garmin.nativemapengine.RouteForPointsStatus
import com.garmin.nativemapengine.configure
import com.garmin.nativemapengine.NativeLibraryLoader
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import optional.MaybeValue
import geomath.GeoCoordinateSystem
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.MapView
import geo3.PixelOffset
import geo3.geoDistanceMeters
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.yield
import logging.Logger2
import app.map.ElevationService
import app.map.MapConnectionManager
import app.map.MapConnectionType
import app.map.MapDeviceInfo
import app.map.MapLogSink
import app.map.MapPickResult
import app.map.MapRenderer3
import app.map.MapThreadPriorityObserver
import app.map.ProjectionHolder
import mapcore.createMapProjection
import mapcore.toDevPoint
import app.map.toGeoPoint
import app.map.toMapConnection
import mapcore.toMapPickResult
import app.map.toMapPoint
import app.map.toNativeRegulatoryRegime
import app.map.toRouteConnectionType
import units.Distance
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * An implementation of the [MapEngine] interface for the native map engine.
 */
internal class MapEngineImpl(
    private val mapConfigurationsRuntime: MapDeviceInfo,
    private val mapConnectionManager: MapConnectionManager,
    mapEngineMapThreadManager: MapThreadPriorityObserver,
    private val elevationLookup: ElevationService,
    private val shouldInitialiazeMaps: Boolean = true,
    private val shouldInitializeNativeCode: Boolean = true,
) : MapEngine, ProjectionHolder {

    /**
     * Holds the latest data region reported by a load or update callback; starts empty so
     * subscribers get a value at once.
     */
    private val mapDataRegionRelay = BehaviorRelay.createDefault(MaybeValue.empty<MapDataRegion>())
    /**
     * Read-only view handed out by mapDataRegionChanges, so callers cannot push regions
     * themselves.
     */
    private val mapDataRegionObservable: Observable<MaybeValue<MapDataRegion>> = mapDataRegionRelay

    /**
     * A PublishRelay keeps no value, so a subscriber only sees InProgress and Finished events
     * emitted by matchPoints after it subscribed.
     */
    private val mapRouteCalculationStatusRelay = PublishRelay.create<MapEngine.MapRouteCalculationStatus>()
    private val mapRouteCalculationStatusObservable: Observable<MapEngine.MapRouteCalculationStatus> =
        mapRouteCalculationStatusRelay

    /**
     * Used for every conversion of points, projections and picks to and from the native engines;
     * only setCoordinateSystem changes it.
     */
    private var mapCoordinateSystemInternal = GeoCoordinateSystem.WGS84

    /**
     * Fed from outside through projectionChanges(); read by snapRadiusKmBasedOnCurrentProjection
     * and the projection getter.
     */
    private val currentProjectionRelay: BehaviorRelay<MapView> = BehaviorRelay.create<MapView>()
    /**
     * Seeded with WGS84 so a new subscriber always gets the current system first.
     */
    private val mapCoordinateSystemRelay = BehaviorRelay.createDefault<GeoCoordinateSystem>(mapCoordinateSystemInternal)
    private val mapCoordinateSystemObservable: Observable<GeoCoordinateSystem> = mapCoordinateSystemRelay

    /**
     * Serializes route-engine map reloads and routeForPoints calls, so a match never runs against
     * a half-loaded route graph.
     */
    private val routeCalculationLock = Mutex()

    /**
     * True only while the Overlay connection was last passed to the route engine; starts false.
     */
    private val routeEngineConnectionRelay = BehaviorRelay.createDefault<Boolean>(false)
    private val routeEngineConnectionObservable: Observable<Boolean> = routeEngineConnectionRelay

    /**
     * True once the last load or update of the map files has reported back; awaitReady waits for
     * it and for the engine not being suspended.
     */
    private val mapsLoaded = MutableStateFlow(false)
    /**
     * Set through setSuspended; awaitReady only returns while this is false.
     */
    private val suspended = MutableStateFlow(false)

    /**
     * Both engines are created in init and the non-null assertions there throw if native creation
     * returns null.
     */
    private val nativeMapEngine: NativeMapEngine
    private val nativeRouteEngine: RouteEngine

    /**
     * The native library is loaded and the log sink installed before any native object is created;
     * with shouldInitializeNativeCode false these steps are skipped.
     */
    init {
        if (shouldInitializeNativeCode) {
            NativeLibraryLoader.load()
            // The non-null assertion throws if the installer cannot be created, failing
            // construction.
            BoostLogSinkInstaller.create(MapLogSink())!!.add()
            NativeAndroidSupport.instance.setAssetManager(mapConfigurationsRuntime.assetManager)
        }
        val engineParams = mapConfigurationsRuntime.getEngineParams()
        nativeMapEngine = NativeMapEngine.create(
            engineParams.getDataPath(),
            engineParams.getCachePath(),
            mapEngineMapThreadManager
        )!!.also { engine ->
            if (shouldInitialiazeMaps) {
                // The connections callback is only registered when maps are initialized here.
                engine.setConnectionsChangedCallback(mapConnectionManager.connectionsCallback)
            }
        }
        nativeRouteEngine = RouteEngine.create()!!
        if (shouldInitialiazeMaps) {
            // The map files on storage are loaded at once; awaitReady waits for them.
            loadMaps(muteNewPackages = false)
        }
    }

    /**
     * Completes the emitter from the native pick callback; a throw from the native pick call
     * itself goes to onError, so the Single always ends in success or error once the call is made.
     */
    private fun pickInternal(
        screenPoint: PixelOffset,
        tolerance: Int,
        projection: MapView,
        emitter: SingleEmitter<MapPickResult?>,
    ) {
        val pickCallback = object : MapEnginePickCallback() {
            override fun onPickResult(result: MapEnginePickResult) {
                emitter.onSuccess(result.toMapPickResult())
            }
        }

        try {
            nativeMapEngine.pick(
                screenPoint.toDevPoint(),
                tolerance * nativeMapEngine.pointSize.roundToInt(),
                tolerance * nativeMapEngine.pointSize.roundToInt(),
                projection.createMapProjection(mapCoordinateSystemInternal),
                pickCallback
            )
        } catch (t: Throwable) {
            emitter.onError(t)
        }
    }

    /**
     * One elevation lookup per point, in the same order, so the result lines up index by index
     * with the points; unknown elevations stay null.
     */
    private fun List<GeoPoint2dDegrees>.mapToElevatedPoints(): List<Distance?> = map {
        elevationLookup.elevationAt(it)
    }

    /**
     * Measures the geographic distance from the map center's pixel to a pixel 50 px left and 50 px
     * up, about 70.7 px away. At 10 m per pixel that is about 707 m, so 0.707 km; the result is
     * capped at 100 km, and 0.1 km is used before any projection exists.
     */
    fun snapRadiusKmBasedOnCurrentProjection(): Float {
        val projection = currentProjectionRelay.getValue() ?: return DEFAULT_SCALE_KM
        val screenDiagonalPixels = projection.toPixelPoint(projection.mapCenter)
        val topLeftOfScreen = PixelOffset(screenDiagonalPixels.x - SCREEN_PADDING_PX, screenDiagonalPixels.y - SCREEN_PADDING_PX)
        val screenDiagonalMeters = projection.toGeoPoint(screenDiagonalPixels).geoDistanceMeters(projection.toGeoPoint(topLeftOfScreen)).meters
        val screenDiagonalKm = (screenDiagonalMeters * 0.001).toFloat()

        return min(screenDiagonalKm, MAX_SCALE_KM)
    }

    /**
     * Reads the file list anew on each call, so every load reflects what is on storage at that
     * moment.
     */
    fun getMapPackages(): List<String> = mapConfigurationsRuntime.listMapFiles()

    /**
     * Clears mapsLoaded, hands the native engine a fresh file list with two callbacks, one
     * receiving the valid map files and one publishing the region and marking maps loaded, then
     * enables connections with the given mute flag.
     */
    private fun updateMapsInternal(callback: (List<String>) -> Unit, muteNewPackages: Boolean) {
        mapsLoaded.value = false
        nativeMapEngine.updateMaps(
            ArrayList(mapConfigurationsRuntime.listMapFiles()),
            UpdateMapsCallback(callback),
            MapDataRegionCallback { region ->
                mapDataRegionRelay.accept(MaybeValue.of(region))
                mapsLoaded.value = true
            }
        )
        nativeMapEngine.setConnectionsEnabled(
            mapConnectionManager.ConnectionEnabledCallback(muteNewPackages)
        )
    }

    /**
     * Groups the native connections by their mapped type, asks the connection manager which types
     * are enabled, and reloads the route engine with at most the Overlay connection.
     */
    suspend fun updateRouteEngineMaps(selectedMapConnectionGroupType: MapConnectionType?) {
        // Get connections, and map to the map connection type
        val connections = nativeMapEngine.connections.groupBy { dmDataConnection ->
            dmDataConnection.toMapConnection()
        }

        val connectionStateMap = mapConnectionManager.createConnectionStateMap(
            connections = connections.keys.toSet(),
            selectedMapConnectionGroupType = selectedMapConnectionGroupType
        )

        // Overlay is added if it is enabled, or if any enabled hybrid color aerial imagery type
        // exists and an Overlay key is present at all. Example: {hybrid aerial: true, Overlay:
        // false} still adds Overlay.
        val connectedExcludingWmtsBasemaps = buildList {
            val overlayEnabled = connectionStateMap[MapConnectionType.Overlay] == true
            val basemapEnabledAndHybrid = connectionStateMap.any { (key, value) ->
                key is MapConnectionType.ColorAerialImagery && key.hybrid && value
            }
            val overlayEnabledAndHybrid = basemapEnabledAndHybrid && connectionStateMap.containsKey(MapConnectionType.Overlay)

            if (overlayEnabled || overlayEnabledAndHybrid) {
                add(MapConnectionType.Overlay)
            }
        }

        // The reload runs under the same lock as matchPoints, so it waits for any running match to
        // finish.
        routeCalculationLock.withLock {
            val loadMapResult = nativeRouteEngine.loadMaps(
                ArrayList(getMapPackages()),
                connectedExcludingWmtsBasemaps.toRouteConnectionType()
            )
            // Published inside the lock so the flag matches the connections just loaded.
            routeEngineConnectionRelay.accept(connectedExcludingWmtsBasemaps.isNotEmpty())

            // SUCCESS and EMPTY_PATHS count as no error; every other status is only logged, so
            // this method returns normally on load failures.
            val routeEngineLoadMapsException = when (loadMapResult) {
                LoadMapsStatus.SUCCESS -> null
                LoadMapsStatus.EMPTY_PATHS -> null
                LoadMapsStatus.RUNTIME_ERROR -> RouteEngineLoadMapsException.create(LoadMapsFailType.RuntimeError, getMapPackages())
                LoadMapsStatus.NODE_INDEX_INVALID -> RouteEngineLoadMapsException.create(LoadMapsFailType.InvalidNodeIndex, getMapPackages())
                LoadMapsStatus.INVALID_ARGUMENT -> RouteEngineLoadMapsException.create(LoadMapsFailType.InvalidArgument, getMapPackages())
            }

            if (routeEngineLoadMapsException != null) {
                Logger2.logException(routeEngineLoadMapsException)
            }
        }
    }

    /**
     * Does nothing when no connection group is selected.
     */
    suspend fun updateRouteEngineMaps() {
        val selectedMapConnectionGroupType = mapConnectionManager.selectedGroup
        if (selectedMapConnectionGroupType != null) {
            updateRouteEngineMaps(selectedMapConnectionGroupType)
        }
    }

    /**
     * Same flow as updateMapsInternal but through the engine's initial load, with no valid-files
     * callback; init calls it with muteNewPackages false.
     */
    fun loadMaps(muteNewPackages: Boolean) {
        mapsLoaded.value = false
        nativeMapEngine.loadMaps(
            ArrayList(mapConfigurationsRuntime.listMapFiles()),
            MapDataRegionCallback { region ->
                mapDataRegionRelay.accept(MaybeValue.of(region))
                mapsLoaded.value = true
            },
        )
        nativeMapEngine.setConnectionsEnabled(
            mapConnectionManager.ConnectionEnabledCallback(muteNewPackages)
        )
    }

    /**
     * configure runs before setRenderer, since setRenderer starts the GL thread and surface
     * settings must be in place first.
     */
    override fun createSurfaceRenderer(surfaceView: GLSurfaceView): MapRenderer3 {
        return MapRenderer3().also { mapRenderer3 ->
            surfaceView.configure()
            surfaceView.setRenderer(mapRenderer3)
        }
    }

    /**
     * Tolerance is multiplied by the rounded point size in both directions: tolerance 3 with point
     * size 2.6 gives 3 × 3 = 9. Any throw is logged and turned into an empty WORLD/WGS84 result
     * rather than null.
     */
    override fun blockingPick(screenPoint: PixelOffset, tolerance: Int, projection: MapView): MapPickResult? {
        return try {
            nativeMapEngine.blockingPick(
                screenPoint.toDevPoint(),
                nativeMapEngine.pointSize.roundToInt() * tolerance,
                tolerance * nativeMapEngine.pointSize.roundToInt(),
                projection.createMapProjection(mapCoordinateSystemInternal),
            ).toMapPickResult()
        } catch (t: Throwable) {
            Logger2.logError(t, "Failed to execute blockingPick at ${projection.mapCenter}")
            MapPickResult(MapRegulatoryRegime.WORLD, GeoCoordinateSystem.WGS84, emptyList())
        }
    }

    /**
     * Single.create defers the work, so each subscription runs a separate native pick.
     */
    override fun pick(screenPoint: PixelOffset, tolerance: Int, projection: MapView): Single<MapPickResult?> {
        return Single.create { emitter ->
            pickInternal(screenPoint, tolerance, projection, emitter)
        }
    }

    /**
     * Fewer than two points returns two empty lists without taking the lock or calling the engine.
     */
    override suspend fun matchPoints(points: List<GeoPoint2dDegrees>): Pair<List<GeoPoint2dDegrees?>, List<Distance?>> {
        if (points.size < 2) {
            return emptyList<GeoPoint2dDegrees>() to emptyList()
        }

        return routeCalculationLock.withLock<Pair<List<GeoPoint2dDegrees?>, List<Distance?>>> {
            // Suspends once inside the lock; if the coroutine was cancelled while waiting, it
            // stops here and withLock releases the lock.
            yield()
            mapRouteCalculationStatusRelay.accept(MapEngine.MapRouteCalculationStatus.InProgress)

            val routeCalculationResult = nativeRouteEngine.routeForPoints(
                ArrayList(points.map { it.toGeoPoint(mapCoordinateSystemInternal) }),
                snapRadiusKmBasedOnCurrentProjection()
            )

            // On success the engine's first and last points are replaced by the requested ones:
            // input [A, B] and engine output [a, x, y, b] give [A, x, y, B]; an engine output of
            // one point gives [A, B].
            val mappedRoutePoints = when (routeCalculationResult.status) {
                RouteForPointsStatus.SUCCESS -> {
                    // The engine's first and last points are replaced by the requested end points
                    routeCalculationResult.points.map { it.toMapPoint(mapCoordinateSystemInternal) }
                        .drop(1)
                        .dropLast(1)
                        .let { nativeMatchedPoints: List<GeoPoint2dDegrees> ->
                            val matchedPoints: List<GeoPoint2dDegrees> = listOf(points.first()) + nativeMatchedPoints + listOf(points.last())
                            matchedPoints to matchedPoints.mapToElevatedPoints()
                        }
                }

                // Every failure status falls back to the input points and their elevations, so the
                // caller always gets a route of the same size as its input; only the logged
                // failure type and level differ.
                RouteForPointsStatus.INVALID_INPUT_SIZE -> {
                    Logger2.logException(RouteEngineException.create(Failure.InvalidInputSize))
                    points to points.mapToElevatedPoints()
                }

                RouteForPointsStatus.NODE_INDEX_INVALID -> {
                    Logger2.logException(RouteEngineException.create(Failure.InvalidIndex, points))
                    points to points.mapToElevatedPoints()
                }

                RouteForPointsStatus.NULL_ROUTER -> {
                    Logger2.logException(RouteEngineException.create(Failure.NullRouter))
                    points to points.mapToElevatedPoints()
                }

                RouteForPointsStatus.RUNTIME_ERROR -> {
                    Logger2.logExceptionWithMessage(RouteEngineException.create(Failure.RuntimeError, points), routeCalculationResult.message)
                    points to points.mapToElevatedPoints()
                }

                RouteForPointsStatus.INVALID_ARGUMENT -> {
                    Logger2.logException(RouteEngineException.create(Failure.InvalidArgument, points))
                    points to points.mapToElevatedPoints()
                }

                RouteForPointsStatus.NO_ROUTE_INFO -> {
                    Logger2.logException(RouteEngineException.create(Failure.NoRouteInfo, points))
                    points to points.mapToElevatedPoints()
                }

                RouteForPointsStatus.NODE_SEQ_NUM_INVALID -> {
                    Logger2.logException(RouteEngineException.create(Failure.InvalidNodeSequence, points))
                    points to points.mapToElevatedPoints()
                }

                RouteForPointsStatus.TIMEOUT -> {
                    // A timeout is logged as a warning rather than an exception.
                    Logger2.logWarning(RouteEngineException.create(Failure.Timeout, points))
                    points to points.mapToElevatedPoints()
                }
            }

            // Emitted after the result is built, still inside the lock, so InProgress and Finished
            // pair up per match.
            mapRouteCalculationStatusRelay.accept(MapEngine.MapRouteCalculationStatus.Finished)
            mappedRoutePoints
        }
    }

    /**
     * currentProjectionRelay has no initial value, so nothing is emitted until the first
     * projection is accepted (the renderer accepts each projection it draws).
     */
    override fun projectionChanges(): BehaviorRelay<MapView> = currentProjectionRelay

    /** The visible area of each projection; see projectionChanges. */
    override val projectionChanges: Observable<GeoRect2>
        get() = currentProjectionRelay.map { projection -> projection.getGeoRectFor(projection.displayBounds) }

    override fun getNativeEngine(): NativeMapEngine = nativeMapEngine

    /** Suspends until the map files have been loaded and the engine is not suspended. */
    override suspend fun awaitReady() {
        // Waits for the maps first, then for the suspended flag; a later reload clearing
        // mapsLoaded does not affect a caller already past the first wait.
        mapsLoaded.first { it }
        suspended.first { !it }
    }

    override fun setSuspended(suspended: Boolean) {
        this.suspended.value = suspended
    }

    /**
     * Returns the value the native calls use, which setCoordinateSystem updates before notifying
     * subscribers.
     */
    override fun getCoordinateSystem() = mapCoordinateSystemInternal
    /**
     * The relay starts with an empty value, so this returns NONE until the engine reports a
     * region.
     */
    override fun getMapDataRegion(): MapDataRegion = mapDataRegionRelay.getValue()?.orNull() ?: MapDataRegion.NONE

    /** The visible area of the last projection; there is none before the first is accepted. */
    override val projection: GeoRect2
        get() = currentProjectionRelay.getValue()!!.let { projection ->
            projection.getGeoRectFor(projection.displayBounds)
        }

    /**
     * Snaps a point to the route graph within the radius derived from the current view; every
     * non-success status and any exception gives null, and success can also give null when the
     * engine returns no point.
     */
    override fun projectPoint(point: GeoPoint2dDegrees): GeoPoint2dDegrees? {
        return try {
            val closestSnapPointResponse = nativeRouteEngine.closestSnapPointFor(
                point.toGeoPoint(mapCoordinateSystemInternal),
                snapRadiusKmBasedOnCurrentProjection()
            )

            when (closestSnapPointResponse.status) {
                ClosestSnapPointStatus.SUCCESS -> closestSnapPointResponse.optionalPoint?.toMapPoint(mapCoordinateSystemInternal)
                ClosestSnapPointStatus.NODE_INDEX_INVALID -> {
                    Logger2.logException(RouteEngineException.create(Failure.InvalidIndex, listOf(point)))
                    null
                }

                ClosestSnapPointStatus.NULL_ROUTER_GRAPH_MANAGER -> {
                    Logger2.logException(RouteEngineException.create(Failure.NullRouter, listOf(point)))
                    null
                }

                ClosestSnapPointStatus.RUNTIME_ERROR -> {
                    // Runtime errors are logged as warnings, unlike the other failures.
                    Logger2.logWarning(RouteEngineException.create(Failure.RuntimeError, listOf(point)))
                    null
                }

                ClosestSnapPointStatus.INVALID_ARGUMENT -> {
                    Logger2.logException(RouteEngineException.create(Failure.InvalidArgument, listOf(point)))
                    null
                }

                ClosestSnapPointStatus.NODE_SEQ_NUM_INVALID -> {
                    Logger2.logException(RouteEngineException.create(Failure.InvalidNodeSequence, listOf(point)))
                    null
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The field is set before the relay emits, so subscribers reading getCoordinateSystem see the
     * new value.
     */
    override fun setCoordinateSystem(coordinateSystem: GeoCoordinateSystem) {
        mapCoordinateSystemInternal = coordinateSystem
        mapCoordinateSystemRelay.accept(coordinateSystem)
    }

    /**
     * Enables native connections with isForMapSnapshots as the mute flag, then reloads the route
     * engine for the chosen group.
     */
    override suspend fun applyConnectionGroup(selectedMapConnectionGroupType: MapConnectionType, isForMapSnapshots: Boolean) {
        nativeMapEngine.setConnectionsEnabled(
            mapConnectionManager.ConnectionEnabledCallback(isForMapSnapshots)
        )

        updateRouteEngineMaps(selectedMapConnectionGroupType)
    }

    /**
     * Returns this same object, which also implements ProjectionHolder.
     */
    override fun getViewController(): ProjectionHolder = this@MapEngineImpl

    override fun setRegulatoryRegime2(regulatoryRegime: MapRegulatoryRegime) {
        nativeMapEngine.setRegulatoryRegime(regulatoryRegime.toNativeRegulatoryRegime())
    }

    /**
     * Only purges native caches; resume reloads feature code info from the map data path.
     */
    override fun pause() {
        nativeMapEngine.purgeCaches()
    }

    override fun resume() {
        nativeMapEngine.loadFeatureCodeInfo(mapConfigurationsRuntime.getMapDataPath())
    }

    override fun addFeatureTable(featureTable: FeatureTable) {
        nativeMapEngine.loadFeatureTable(mapConfigurationsRuntime.getFeatureTablePath(featureTable))
    }

    /**
     * Cancels any route request in progress on the route engine.
     */
    override fun dispose() {
        nativeRouteEngine.cancelRouteRequest()
    }

    override fun mapDataRegionChanges(): Observable<MaybeValue<MapDataRegion>> {
        return mapDataRegionObservable
    }
    override fun routeCalculationStatusChanges(): Observable<MapEngine.MapRouteCalculationStatus> {
        return mapRouteCalculationStatusObservable
    }
    override fun coordinateSystemChanges(): Observable<GeoCoordinateSystem> {
        return mapCoordinateSystemObservable
    }

    /**
     * Both listener methods start a map update and hand the valid map files to the callback; they
     * differ only in the mute flag passed when connections are enabled.
     */
    override fun addMapSourceListener(callback: (List<String>) -> Unit): Unit = updateMapsInternal(callback, muteNewPackages = false)

    override fun addMapChangeListener(callback: (List<String>) -> Unit): Unit = updateMapsInternal(callback, muteNewPackages = true)

    /**
     * Removes the connections for the given packages; the callback receives the package list the
     * engine reports as removed.
     */
    override fun loadMapFiles(packages: List<String>, callback: (List<String>) -> Unit) {
        nativeMapEngine.removeConnectionsForPackages(
            ArrayList(packages),
            ConnectionsRemovedCallback(callback)
        )
    }

    /**
     * Removes connections for every current package, then in the removal callback runs block and
     * starts a muted map update whose file list is ignored.
     */
    override fun unloadMaps(block: () -> Unit) {
        loadMapFiles(getMapPackages()) {
            block()
            updateMapsInternal({}, muteNewPackages = true)
        }
    }

    /**
     * The valid-files list is dropped; block only signals that the update reported back.
     */
    override fun reloadMaps(block: () -> Unit) = updateMapsInternal({ block() }, muteNewPackages = true)

    /**
     * Adapts the native update callback to a Kotlin lambda, passing the engine's list through
     * unchanged.
     */
    inner class UpdateMapsCallback(private val callback: (List<String>) -> Unit) : MapEngineUpdateMapsCallback() {
        override fun run(validMapFiles: ArrayList<String>) {
            callback(validMapFiles)
        }
    }

    /**
     * Maps the engine's region number to MapDataRegion, e.g. 2 gives CHINA; any value outside 0 to
     * 3 throws inside the callback, so the region relay and mapsLoaded are not updated.
     */
    inner class MapDataRegionCallback(private val callback: (MapDataRegion) -> Unit) : MapEngineLoadMapsCallback() {
        override fun run(numRegion: Int) {
            val mapDataRegion: MapDataRegion = when (numRegion) {
                0 -> MapDataRegion.NONE
                1 -> MapDataRegion.WORLDWIDE
                2 -> MapDataRegion.CHINA
                3 -> MapDataRegion.MIXED
                else -> throw IllegalArgumentException("$numRegion invalid map data region")
            }

            callback(mapDataRegion)
        }
    }

    /**
     * Adapts the native removal callback to a Kotlin lambda.
     */
    inner class ConnectionsRemovedCallback(private val callback: (List<String>) -> Unit) : MapEngineConnectionsRemovedCallback() {
        override fun onConnectionsRemoved(packages: ArrayList<String>) {
            callback(packages)
        }
    }

    /**
     * Upper cap and fallback for the snap radius in kilometres, and the pixel offset per axis used
     * to measure it.
     */
    companion object {
        private val MAX_SCALE_KM = 100f
        private val DEFAULT_SCALE_KM = 0.1f
        private val SCREEN_PADDING_PX = 50
    }
}
