/*
 * Builds MapLineObserver instances that share one set of map, line, annotation, storage and style
 * dependencies held by the factory, so each caller only supplies the ProjectionHolder for its own
 * map instance.
 */
package app.map2

import app.collections2.LineSummaryRepository
import app.map.AnnotationIdRegistry
import app.map.LineIdRegistry
import app.map2.LineStyleFactory
import app.map.ProjectionHolder
import app.map.RegionSettingsSource
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapLineController
import library.LibraryLineMapper
import linedata.LineDataStore
import ui.map.MapLineObserver
import ui.map.MapLines

class MapLineObserverFactory(
    private val mapLines: MapLines,
    private val mapLineController: MapLineController,
    private val mapAnnotationController: MapAnnotationController,
    private val collectionDbToUiConverter: LibraryLineMapper,
    private val lineDataStore: LineDataStore,
    private val lineIdGenerator: LineIdRegistry,
    private val annotationIdGenerator: AnnotationIdRegistry,
    private val mapEnginePreferences: RegionSettingsSource,
    private val linePointDerivedDataManager: LineSummaryRepository,
    private val mapLineStyleManager: LineStyleFactory
) {
    /**
     * Returns a new observer on every call and caches nothing, so two calls with the same holder
     * give two separate observers that share the same injected collaborators.
     */
    fun createObserver(mapInstanceMbr: ProjectionHolder): MapLineObserver {
        // Arguments are positional, so their order must match MapLineObserver's constructor, where
        // the projection holder comes just before the style factory.
        return MapLineObserver(
            mapLines,
            mapLineController,
            mapAnnotationController,
            collectionDbToUiConverter,
            lineDataStore,
            lineIdGenerator,
            annotationIdGenerator,
            mapEnginePreferences,
            linePointDerivedDataManager,
            mapInstanceMbr,
            mapLineStyleManager
        )
    }
}
