/*
 * Static factory methods, each building one map engine collaborator from the objects passed in.
 * The parameters chain them together. A lock and a map files manager feed the device info, which
 * in turn feeds the viewport provider and the elevation service. The engine takes device info, a
 * connection manager, a thread-priority observer and the elevation service. The renderer comes
 * from a layer factory given that engine.
 */
package app.map

import android.app.ActivityManager
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import com.garmin.mapengine.MapEngine
import com.garmin.mapengine.MapEngineImpl
import com.garmin.mapengine.MapFilesManager
import com.garmin.nativemapengine.ElevationLookup
import kotlin.concurrent.read

abstract class MapEngineFactory {
    companion object {
        /**
         * Each call constructs a new LockedTimestamp, so callers sharing one lock must pass the
         * same instance around.
         */
        @JvmStatic
        fun createFileLock(): LockedTimestamp =
            LockedTimestamp()

        @JvmStatic
        fun createMapFilesManager(
            context: Context,
            importMapsInfoProvider: MapImporter
        ): MapFilesManager =
            MapFilesManager(
                context,
                importMapsInfoProvider
            )

        /**
         * Passes its arguments straight to the MapDeviceInfo constructor in the same order; the
         * render settings argument is passed as the tile cache memory usage provider.
         */
        @JvmStatic
        fun createMapDeviceInfo(
            mapDirectoryManager: MapFilesManager,
            activityManager: ActivityManager,
            resources: Resources,
            assetManager: AssetManager,
            mapTileCacheMemoryUsageProvider: RenderSettings
        ): MapDeviceInfo =
            MapDeviceInfo(
                mapDirectoryManager,
                activityManager,
                resources,
                assetManager,
                mapTileCacheMemoryUsageProvider
            )

        /**
         * Returns a fresh LineIdRegistry on every call.
         */
        @JvmStatic
        fun createMapEngineState(): LineIdRegistry =
            LineIdRegistry()

        @JvmStatic
        fun createMapDataLoader(): MapConnectionManager =
            MapConnectionManager()

        /**
         * The viewport provider is built from the device info object alone.
         */
        @JvmStatic
        fun createMapConfigurationStore(
            mapConfigurationsRuntime: MapDeviceInfo
        ): ViewportProvider =
            ViewportProvider(
                mapConfigurationsRuntime
            )

        /**
         * Loading happens once, when the service is created, so this call blocks while a writer
         * holds the lock.
         */
        @JvmStatic
        fun createMapElevationProvider(
            mapFileLock: LockedTimestamp,
            mapConfigurationsRuntime: MapDeviceInfo
        ): ElevationService =
            // The elevation files are the map files, read while no map-files update holds the lock.
            ElevationService(
                ElevationLookup.create().apply {
                    // The listed map files are copied into a new ArrayList and loaded into the
                    // lookup before it is wrapped in ElevationService.
                    mapFileLock.lock.read { loadFiles(ArrayList(mapConfigurationsRuntime.listMapFiles())) }
                }
            )

        /**
         * The trailing true is passed to MapEngineImpl unchanged.
         */
        @JvmStatic
        fun createMapEngine(
            mapConfigurationsRuntime: MapDeviceInfo,
            mapConnectionManager: MapConnectionManager,
            mapEngineMapThreadManager: MapThreadPriorityObserver,
            elevationLookup: ElevationService
        ): MapEngine =
            MapEngineImpl(
                mapConfigurationsRuntime,
                mapConnectionManager,
                mapEngineMapThreadManager,
                elevationLookup,
                true
            )

        @JvmStatic
        fun createMapEngineMapThreadManager(): MapThreadPriorityObserver =
            MapThreadPriorityObserver()

        /**
         * Builds the same MapEngineImpl as createMapEngine with identical arguments; each call
         * returns a separate engine.
         */
        @JvmStatic
        fun createMapEngineInstance(
            mapConfigurationsRuntime: MapDeviceInfo,
            mapConnectionManager: MapConnectionManager,
            mapEngineMapThreadManager: MapThreadPriorityObserver,
            elevationLookup: ElevationService
        ): MapEngine =
            MapEngineImpl(
                mapConfigurationsRuntime,
                mapConnectionManager,
                mapEngineMapThreadManager,
                elevationLookup,
                true
            )

        /**
         * The renderer is whatever layer the given factory creates for this engine.
         */
        @JvmStatic
        fun createMapRenderer(
            mapEngineMapFactory: MapEngineLayerFactory,
            mapEngine: MapEngine
        ): MapRenderer2 =
            mapEngineMapFactory.createLayer(mapEngine)
    }
}
