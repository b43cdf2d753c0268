package app.map

import android.app.ActivityManager
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import com.garmin.mapengine.MapEngine
import com.garmin.mapengine.MapEngineImpl
import com.garmin.mapengine.MapFilesManager

abstract class MapEngineFactory {
    companion object {
        @JvmStatic
        fun createFileLock(): MapFileLock =
            MapFileLock()

        @JvmStatic
        fun createMapFilesManager(
            context: Context,
            importMapsInfoProvider: MapImporter
        ): MapFilesManager =
            MapFilesManager(
                context,
                importMapsInfoProvider
            )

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

        @JvmStatic
        fun createMapEngineState(): MapEngineState =
            MapEngineState()

        @JvmStatic
        fun createMapDataLoader(): MapDataLoader =
            MapDataLoader()

        @JvmStatic
        fun createMapConfigurationStore(
            mapConfigurationsRuntime: MapDeviceInfo
        ): MapEngineConfigurationStore =
            MapEngineConfigurationStore(
                mapConfigurationsRuntime
            )

        @JvmStatic
        fun createMapElevationProvider(
            mapFileLock: MapFileLock,
            mapConfigurationsRuntime: MapDeviceInfo
        ): MapElevationProvider =
            MapElevationProvider(
                mapFileLock,
                mapConfigurationsRuntime
            )

        @JvmStatic
        fun createMapEngine(
            mapConfigurationsRuntime: MapDeviceInfo,
            mapConnectionManager: MapConnectionManager,
            mapEngineMapThreadManager: MapEngineMapThreadManager,
            elevationLookup: MapElevationProvider
        ): MapEngineImpl =
            MapEngineImpl(
                mapConfigurationsRuntime,
                mapConnectionManager,
                mapEngineMapThreadManager,
                elevationLookup,
                true
            )

        @JvmStatic
        fun createMapEngineMapThreadManager(): MapEngineMapThreadManager =
            MapEngineMapThreadManager()

        @JvmStatic
        fun createMapEngineInstance(
            mapConfigurationsRuntime: MapDeviceInfo,
            mapConnectionManager: MapConnectionManager,
            mapEngineMapThreadManager: MapEngineMapThreadManager,
            elevationLookup: MapElevationProvider
        ): MapEngineImpl =
            MapEngineImpl(
                mapConfigurationsRuntime,
                mapConnectionManager,
                mapEngineMapThreadManager,
                elevationLookup,
                true
            )

        @JvmStatic
        fun createMapRenderer(
            mapEngineMapFactory: MapEngineLayerFactory,
            mapEngine: MapEngine
        ): MapRenderer2 =
            mapEngineMapFactory.createLayer(mapEngine)
    }
}
